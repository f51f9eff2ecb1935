/*
 * Shows a paged, pull-to-refresh list of coupons of one type and lets a logged-in user claim one.
 * The type is stored in the arguments by getInstance and is sent with every page request to the
 * presenter. Results return through onCouponLoad and onLoaded, which share mPageNo: page 1
 * replaces the list, later pages append, and the page number moves on only after success. A tap
 * passes its checks in order (already claimed, login, VIP-only item, user level) before drawCoupon
 * is called, and onDrawSuccess marks the row so later taps stop at the first check.
 */
package com.zalredor.plant.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zalredor.plant.R;
import com.zalredor.plant.adapter.MagicBoxAdapter;
import com.zalredor.plant.base.AppBaseFragment;
import com.zalredor.plant.bean.MagicBoxBean;
import com.zalredor.plant.contract.IMagicBoxFragContract;
import com.zalredor.plant.dialog.CustomDialog;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.presenter.MagicBoxFragPresenterImpl;
import com.zalredor.plant.utils.Utils;

import java.util.List;

/**
 * 魔盒优惠券列表界面
 */
public class MagicBoxFragment extends AppBaseFragment<IMagicBoxFragContract.IPresenter> implements
        IMagicBoxFragContract.IView {
    /**
     * Values for getInstance's type, passed unchanged to queryCoupon with every page request.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SKY = 1;

    private int mType;
    private RecyclerView rvRebateList;
    private MagicBoxAdapter mAdapter;
    private SmartRefreshLayout xRefreshView;

    private int mPageNo;//当前页数

    /**
     * Argument key shared by getInstance and initVariables.
     */
    private static final String INPUT_TYPE = "input_type";

    /**
     * The type is kept in the arguments, so a fragment the system re-creates keeps it too.
     */
    public static final MagicBoxFragment getInstance(int type) {
        MagicBoxFragment fragment = new MagicBoxFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(INPUT_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected IMagicBoxFragContract.IPresenter createPresenter() {
        return new MagicBoxFragPresenterImpl(this);
    }

    @Override
    protected void initVariables() {
        // The arguments are read without a null check, so the fragment must be built through
        // getInstance.
        mType = getArguments().getInt(INPUT_TYPE);
        mPageNo = 1;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_magic_box;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        initRecycleView(view);
        initRefreshView(view);
    }

    private void initRecycleView(View view) {
        rvRebateList = (RecyclerView) view.findViewById(R.id.rv_list);
        //初始化recycleView
        mAdapter = new MagicBoxAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvRebateList.setLayoutManager(layoutManager);
        rvRebateList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final MagicBoxBean magicBoxBean = mAdapter.getItem(position);
                // A coupon already claimed ignores the tap before any login or level check.
                if (magicBoxBean.isDraw()) {
                    //已领取
                    return;
                }

                if (!UserManager.getInstance().checkLoginValid(mContext)) {
                    return;
                }

                // Items of type 1 are refused to users of type 0, who get the upgrade dialog
                // instead.
                if (magicBoxBean.getType() == 1 && UserManager.getInstance().getUserType() == 0) {
                    showVipHintDialog();
                    return;
                }

                // The user's level must be contained in the item's V value, or the level dialog
                // explains why the coupon can't be claimed.
                if (!magicBoxBean.getV().contains(UserManager.getInstance().getUserLevel())) {
                    showLevelLowDialog();
                    return;
                }

                // The claim is sent by coupon id, and the result returns through onDrawSuccess
                // with the same id.
                getPresenter().drawCoupon(magicBoxBean.getId());
            }
        });
        // The empty view shows whenever the adapter has no rows, for example after an empty first
        // page.
        mAdapter.setEmptyView(R.layout.component_empty_view, rvRebateList);
    }

    private void initRefreshView(View view) {
        //刷新控件初始化
        xRefreshView = (SmartRefreshLayout) view.findViewById(R.id.xrv_refresh_view);
        xRefreshView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-down resets to page 1, so onCouponLoad replaces the list rather than
                // appending.
                mPageNo = 1;
                loadData();
            }
        });
        // autoRefresh comes after the listener is set, so it reaches onRefresh and makes the first
        // page-1 request.
        xRefreshView.autoRefresh();
    }

    private void loadData() {
        // Load-more uses the mPageNo that onLoaded advanced after the last successful page.
        getPresenter().queryCoupon(mPageNo, mType);
    }

    private void showVipHintDialog() {
        CustomDialog dialog = new CustomDialog();
        dialog.setTitle("温馨提示");
        dialog.setContent("升级星空会员才能领取哦！");
        dialog.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setLeftBtnName("再考虑下");
        dialog.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The right button leads to the upgrade screen; the left one only closes the
                // dialog.
                ActivityManager.gotoPlanterGetActivity(mContext);
            }
        });
        dialog.setRightBtnName("去升级");
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    private void showLevelLowDialog() {
        CustomDialog dialog = new CustomDialog();
        dialog.setTitle("温馨提示");
        dialog.setContent("您的等级不符合领券条件哦！点击查看获取会员等级规则");
        dialog.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setLeftBtnName("取消");
        dialog.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The right button opens the member level rules page in the web screen.
                ActivityManager.gotoWebActivity(mContext,
                        "http://www.shop-rules.example/user_regulation.html");
            }
        });
        dialog.setRightBtnName("查看");
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    @Override
    public void onLoaded(boolean isAllLoaded, boolean isSuccess) {
        // A page-1 result ends the refresh; later pages end load-more, and the footer shows
        // no-more-data once everything is loaded.
        if (mPageNo == 1) {
            xRefreshView.finishRefresh();
            xRefreshView.finishLoadMore(isSuccess);
        } else {
            if (isAllLoaded) {
                xRefreshView.finishLoadMoreWithNoMoreData();
            } else {
                xRefreshView.finishLoadMore(isSuccess);
            }
        }

        // The page moves on only on success: after page 1 loads, the next load-more asks for page
        // 2, while a failure repeats the same page.
        if (isSuccess) {
            mPageNo++;
        }

    }

    @Override
    public void onCouponLoad(List<MagicBoxBean> couponList) {
        if (mPageNo == 1) {
            // The first page replaces the list, and an empty first page still notifies the adapter
            // so the empty view appears.
            mAdapter.getData().clear();
            if (Utils.isListEmpty(couponList)) {
                mAdapter.notifyDataSetChanged();
                return;
            }
        }

        // An empty later page adds nothing, and the list stays as it was.
        if (Utils.isListEmpty(couponList)) {
            return;
        }

        mAdapter.addData(couponList);
    }

    @Override
    public void onDrawSuccess(String id) {
        showToast("领取成功");
        for (MagicBoxBean bean : mAdapter.getData()) {
            // Ids are compared with equals and only the first match is marked. The whole list is
            // then redrawn, so the row shows as claimed, and even an id with no match still
            // triggers the redraw.
            if (bean.getId().equals(id)) {
                bean.setDraw(true);
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
