/*
 * Lists the user's coupons in a paged, pull-to-refresh list, in one of two modes chosen by the
 * INPUT_IS_VALID extra. In valid mode the title gains a link that opens the coupon list with
 * false, and the list gets a clickable header; the other mode has neither. A refresh resets
 * mPageNo to 1, loadData asks the presenter for that page with a status code of 0 or 3, and
 * onDataLoaded advances the page after a success. Tapping a coupon returns its id to the caller
 * and closes the screen.
 */
package com.zalredor.plant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zalredor.plant.R;
import com.zalredor.plant.adapter.CouponSelAdapter;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.bean.CouponBean;
import com.zalredor.plant.contract.IMyCouponActContract;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.presenter.MyCouponActPresenterImpl;
import com.zalredor.plant.utils.Utils;

import java.util.List;

/**
 * 我的优惠券
 */
public class MyCouponActivity extends AppBaseActivity<IMyCouponActContract.IPresenter>
        implements IMyCouponActContract.IView {
    /**
     * 是否是有效券
     */
    public static final String INPUT_IS_VALID = "input_is_valid";


    private SmartRefreshLayout xRefreshView;
    private RecyclerView rvList;
    private CouponSelAdapter mAdapter;

    private int mPageNo;
    /**
     * Read from the intent, defaulting to true. It fixes the title link, the header and the status
     * code for the whole life of the screen.
     */
    private boolean mIsValid;               // 是否激活券

    @Override
    protected void initVariables() {
        mIsValid = getIntent().getBooleanExtra(INPUT_IS_VALID, true);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_refresh_list;
    }

    @Override
    protected IMyCouponActContract.IPresenter createPresenter() {
        return new MyCouponActPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTitle();
        initRecycleView();
        initRefreshView();

        if (mIsValid) {
            // Must follow initRecycleView, because the header is attached to the mAdapter created
            // there.
            initHeaderView();
        }
    }

    private void initTitle() {
        LinearLayout layout = findViewById(R.id.rl_Title);
        TextView tvTitleName = layout.findViewById(R.id.tv_TitleName);
        TextView tvRight = layout.findViewById(R.id.tv_Right);
        tvTitleName.setText("我的优惠券");

        ImageView ivBack = layout.findViewById(R.id.iv_Left);
        // 返回逻辑
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only the valid list gets the right-hand link.
        if (mIsValid) {
            tvRight.setText("已使用/已失效");
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityManager.gotoMyCouponActivity(mContext, false);
                }
            });
        }
    }

    private void initRecycleView() {
        rvList = findViewById(R.id.rv_list);
        // adapter
        mAdapter = new CouponSelAdapter();
        // layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(layoutManager);

        rvList.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CouponBean bean = mAdapter.getItem(position);
                // 设置结果并返回
                Intent intent = new Intent() ;
                // The caller reads the coupon id under the key code_coupon_result together with
                // RESULT_OK; the screen closes right after, so one tap makes one selection.
                intent.putExtra("code_coupon_result", bean.getId()) ;
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mAdapter.setSelEnable(false);
        // Empty view shown when no coupons are loaded.
        mAdapter.setEmptyView(R.layout.component_empty_view, rvList);
    }


    private void initRefreshView() {
        xRefreshView = findViewById(R.id.xrv_refresh_view);
        xRefreshView.setRefreshFooter(new ClassicsFooter(mContext));
        xRefreshView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageNo = 1;
                loadData();
            }
        });
        // autoRefresh runs onRefresh, so the first request is for page 1.
        xRefreshView.autoRefresh();
    }

    private void initHeaderView() {
        // Inflated with a null parent, so the header's root layout parameters are not resolved
        // against a container.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_coupon_header, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager.gotoMagicBoxActivity(mContext);
            }
        });
        mAdapter.setHeaderView(view);
    }


    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
    }

    // ---------------- 业务逻辑 --------------------------------------//

    private void loadData() {
        // Status code 0 for the valid list and 3 otherwise. For example, mPageNo 2 in valid mode
        // requests page 2 with code 0.
        getPresenter().queryMyCoupon(mPageNo, mIsValid ? 0 : 3);
    }


    @Override
    public void onDataLoaded(boolean isCompleted, boolean isSuccess) {
        // Page 1 only ends the animations; later pages mark no more data when isCompleted is true.
        if (mPageNo == 1) {
            xRefreshView.finishRefresh();
            xRefreshView.finishLoadMore();
        } else {
            if (isCompleted) {
                xRefreshView.finishLoadMoreWithNoMoreData();
            } else {
                xRefreshView.finishLoadMore();
            }
        }
        // A failure keeps mPageNo, so the next load-more retries the same page.
        if (isSuccess) {
            mPageNo++;
        }
    }

    @Override
    public void onDataList(List<CouponBean> list) {
        // Needs mPageNo still at the page just loaded, so this must run before onDataLoaded for
        // the same response.
        if (mPageNo == 1) {
            mAdapter.getData().clear();
            if (Utils.isListEmpty(list)) {
                // Notifies the adapter after the direct clear, so the empty view appears.
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
        if (!Utils.isListEmpty(list)) {
            mAdapter.addData(list);
        }
    }

}
