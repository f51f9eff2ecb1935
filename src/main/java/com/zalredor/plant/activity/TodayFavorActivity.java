/*
 * Shows a paged goods list with pull-to-refresh and load-more. The refresh layout's callbacks ask
 * the presenter for page mPageNo. The presenter answers through onDataList with the items and
 * through onDataLoaded with the completion and success flags. mPageNo is the shared cursor: a
 * refresh resets it to 1, each successful response advances it, and a load-more reuses whatever
 * value the last success left. Tapping an item opens its detail screen with the item's id and URL.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.zalredor.plant.adapter.SelGoodsAdapter;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.bean.SelGoodsBean;
import com.zalredor.plant.contract.ITodayFavorActContract;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.presenter.TodayFavorActPresenterImpl;
import com.zalredor.plant.utils.Utils;

import java.util.List;

public class TodayFavorActivity extends AppBaseActivity<ITodayFavorActContract.IPresenter>
        implements ITodayFavorActContract.IView {
    private RecyclerView rvList;
    private SelGoodsAdapter mAdapter;
    private SmartRefreshLayout xRefreshView;
    /**
     * Next page to request. It starts at 0, but the automatic refresh sets it to 1 before the
     * first request. It advances only when a response reports success, so a failed page is
     * requested again on the next load-more.
     */
    private int mPageNo;

    @Override
    protected void initVariables() {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_refresh_list;
    }

    @Override
    protected ITodayFavorActContract.IPresenter createPresenter() {
        return new TodayFavorActPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTitle();
        initRecycleView();
        initRefreshView();
    }

    private void initTitle() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.rl_Title);
        TextView tvTitleName = (TextView) layout.findViewById(R.id.tv_TitleName);
        tvTitleName.setText("小宝巨惠");

        ImageView ivBack = (ImageView) layout.findViewById(R.id.iv_Left);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void initRecycleView() {
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        int interval = Utils.dp2px(mContext, 10);
        // Ten dp of padding on the left, top and right, and none at the bottom.
        rvList.setPadding(interval, interval, interval, 0);
        rvList.setScrollBarSize(0);

        mAdapter = new SelGoodsAdapter(mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager
                (mContext, LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(mAdapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                mContext, DividerItemDecoration.VERTICAL);

        dividerItemDecoration
                .setDrawable(ContextCompat.getDrawable(mContext, R.drawable.shp_linear_layout_divider));
        rvList.addItemDecoration(dividerItemDecoration);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SelGoodsBean bean = mAdapter.getItem(position);
                // The bean is looked up by the clicked adapter position, and its id and item URL
                // are what the detail screen receives.
                ActivityManager.gotoGoodsDetailActivity(
                        mContext, bean.getNumIid(), bean.getItemUrl());
            }
        });

        // The adapter shows this view while its data list is empty, which is why onDataList clears
        // and notifies even when page 1 returns nothing.
        mAdapter.setEmptyView(R.layout.component_empty_view, rvList);
    }

    private void initRefreshView() {
        xRefreshView = (SmartRefreshLayout) findViewById(R.id.xrv_refresh_view);
        xRefreshView.setRefreshFooter(new ClassicsFooter(mContext));
        xRefreshView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1. onLoadMore leaves mPageNo as it is
                // because onDataLoaded already advanced it after the previous success.
                mPageNo = 1;
                loadData();
            }
        });
        // Triggers onRefresh at once, so opening the screen sets mPageNo to 1 and fetches page 1
        // without any user gesture.
        xRefreshView.autoRefresh();
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
    }

    private void loadData() {
        getPresenter().queryDayPreferential(mPageNo);
    }

    @Override
    public void onDataLoaded(boolean isCompleted, boolean isSuccess) {
        // Page 1 comes from a refresh, so both indicators are closed. For later pages isCompleted
        // picks the footer state: for example, page 3 with isCompleted true shows no-more-data and
        // stops further load-more.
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

        // Advancing only on success keeps the cursor on a failed page. For example, if page 2
        // fails, mPageNo stays at 2 for the retry.
        if (isSuccess) {
            mPageNo++;
        }
    }

    @Override
    public void onDataList(List<SelGoodsBean> list) {
        // Reads mPageNo before onDataLoaded advances it, so this relies on onDataList running
        // before onDataLoaded for the same response. Otherwise the first page would be appended
        // instead of replacing the list.
        if (mPageNo == 1) {
            mAdapter.getData().clear();
            if (Utils.isListEmpty(list)) {
                // For an empty first page, the cleared list must be redrawn so the empty view
                // appears instead of stale rows.
                mAdapter.notifyDataSetChanged();
                return;
            }
        }

        // Later pages are appended, and an empty later page adds nothing.
        if (!Utils.isListEmpty(list)) {
            mAdapter.addData(list);
        }
    }


}
