/*
 * Shows a paged list of goods for a search key, optionally seeded with results passed in as JSON,
 * and lets the user change filters, sort order and layout style. Every fetch goes through
 * loadData, which hands the current page number and filter fields to the presenter. The presenter
 * reports back through onDataList, which fills the adapter, and onLoadSuccess, which closes the
 * refresh or load-more state and advances mPage on success. mPage is the shared cursor: it is
 * reset to 1 by pull-to-refresh and by filter changes. Page 1 replaces the list and later pages
 * append to it.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zalredor.plant.R;
import com.zalredor.plant.adapter.GoodsTaobaoAdapter;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.bean.SubCategoryBean;
import com.zalredor.plant.bean.TkGoodsBean;
import com.zalredor.plant.contract.IGoodsListActContract;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.presenter.GoodsListActPresenterImpl;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.view.GoodsFilterView;

import java.util.ArrayList;
import java.util.List;

public class GoodsListActivity extends AppBaseActivity<IGoodsListActContract.IPresenter> implements IGoodsListActContract.IView {

    public static final String INPUT_TITLE = "input_title";
    public static final String INPUT_SEARCH_KEY = "input_search_key";
    public static final String INPUT_SEARCH_RESULT = "input_search_result";

    /**
     * Fires onOrderChange when a filter or sort option changes and onStyleChange when the layout
     * style is toggled.
     */
    private GoodsFilterView fvCategoryFilter;
    private String mTitleName;
    private boolean mIsTMall;
    private boolean mIsCoupin;
    /**
     * Sort key passed to the presenter as given; it starts at 0 and is then set only by the filter
     * view.
     */
    private int mOrderPriority;
    private boolean mIsAsc;
    private String mSearchKey;
    private SmartRefreshLayout xRefreshView;
    private RecyclerView rvList;
    private GoodsTaobaoAdapter mAdapter;
    /**
     * Number of the page the next loadData call requests, starting at 1.
     */
    private int mPage;
    /**
     * Results handed in through the intent; when non-empty they are shown without a first network
     * load.
     */
    private List<TkGoodsBean> mResult;

    @Override
    protected IGoodsListActContract.IPresenter createPresenter() {
        return new GoodsListActPresenterImpl(this);
    }

    @Override
    protected void initVariables() {
        mOrderPriority = 0;
        mTitleName = getIntent().getStringExtra(INPUT_TITLE);
        mSearchKey = getIntent().getStringExtra(INPUT_SEARCH_KEY);
        // An absent or empty extra yields an empty list, so mResult is never left null on that
        // path.
        String resultJson = getIntent().getStringExtra(INPUT_SEARCH_RESULT);
        if (TextUtils.isEmpty(resultJson)) {
            mResult = new ArrayList<>();
        }
        else {
            mResult = Utils.convertJsonToObject(resultJson, new TypeToken<List<TkGoodsBean>>() {
            });
        }

        // With preloaded results onFirstVisible moves this to 2, so the first load-more asks for
        // the next page.
        mPage = 1;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods_list;
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // No preloaded data: autoRefresh fires the refresh listener, which loads page 1. Otherwise
        // the passed results become page 1 and mPage is advanced by hand, because no onLoadSuccess
        // call follows.
        if (Utils.isListEmpty(mResult)) {
            xRefreshView.autoRefresh();
        }
        else {
            onDataList(mResult);
            mPage ++;
        }
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTopTitle();
        fvCategoryFilter = (GoodsFilterView) findViewById(R.id.fv_CategoryFilter);
        // A filter change restarts paging. It scrolls to the top, resets mPage to 1 so onDataList
        // clears the old items, and shows a dialog that onLoadSuccess hides.
        fvCategoryFilter.setOrderChangeListener(new GoodsFilterView.OnOrderChangeListener() {
            @Override
            public void onOrderChange(boolean isTMall, boolean isCoupon, int orderPriority, boolean isAsc) {
                mIsTMall = isTMall;
                mIsCoupin = isCoupon;
                mOrderPriority = orderPriority;
                mIsAsc = isAsc;
                rvList.scrollToPosition(0);
                mPage = 1;
                showLoadingDialog("");
                loadData();
            }

            @Override
            public void onStyleChange(boolean isStagered) {
                switchAdapterStyle(isStagered);
            }
        });
        // Must be assigned before initRefreshView, which configures it.
        xRefreshView = (SmartRefreshLayout) findViewById(R.id.xrv_refresh_view);
        initRecycleView();
        initRefreshView();
    }

    private void initTopTitle() {
        TextView tvTitleName = (TextView) findViewById(R.id.tv_TitleName);
        tvTitleName.setText(mTitleName);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_Left);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRefreshView() {
        // Pull-to-refresh is offered only when nothing was preloaded, so preloaded search results
        // are never replaced by a refresh. Load-more is always enabled.
        if (Utils.isListEmpty(mResult)) {
            xRefreshView.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    mPage = 1;
                    loadData();
                }
            });
            xRefreshView.setEnableRefresh(true);
        }
        else {
            xRefreshView.setEnableRefresh(false);
        }

        xRefreshView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // mPage is not changed here, so this requests the page after the last one that
                // loaded successfully.
                loadData();
            }
        });

    }

    private void initRecycleView() {
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        mAdapter = new GoodsTaobaoAdapter(mContext, new GoodsTaobaoAdapter.ClickListener() {
            @Override
            public void onClick(String goodsId, String url) {
                ActivityManager.gotoGoodsDetailActivity(mContext, goodsId, url);
            }
        });
        // The first layout style comes from the saved preference; later changes come from the
        // filter view.
        switchAdapterStyle(SpfUtils.getInstance().getSearchListStaggeredType());
        rvList.setAdapter(mAdapter);
    }

    /**
     * Staggered mode uses a two-column staggered grid and plain mode a single vertical list.
     * notifyDataSetChanged rebinds existing items with the style the adapter was just switched to.
     */
    private void switchAdapterStyle(boolean isStagered) {
        if (isStagered) {
            mAdapter.enableStaggeredType(true);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
            rvList.setLayoutManager(layoutManager);
        }
        else {
            mAdapter.enableStaggeredType(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
            rvList.setLayoutManager(layoutManager);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void loadData() {
        getPresenter().getGoodsByKey(mSearchKey, mPage, mIsCoupin, mIsTMall, mOrderPriority, mIsAsc);
    }

    @Override
    public void onSubCategorySuccess(List<SubCategoryBean> list) {

    }

    @Override
    public void onSubCategoryFailed() {

    }

    /**
     * Page 1 clears the adapter first, so an empty first page leaves an empty list. Empty later
     * pages are ignored. This depends on mPage still holding the requested page, so it has to run
     * before onLoadSuccess advances it.
     */
    @Override
    public void onDataList(List<TkGoodsBean> list) {
        if (mPage == 1) {
            mAdapter.clearData();
            if (Utils.isListEmpty(list)) {
                mAdapter.notifyDataSetChanged();
                return;
            }
        }

        if (!Utils.isListEmpty(list)) {
            mAdapter.addData(list);
        }
    }

    @UiThread
    @Override
    public void onLoadSuccess(boolean isCompleted, boolean isSuccess) {
        hideLoadingDialog();
        // Page 1 can come from a refresh, a filter change or the first load, so both the refresh
        // and load-more states are closed. isCompleted is not checked on this branch.
        if (mPage == 1) {
            xRefreshView.finishRefresh();
            xRefreshView.finishLoadMore(isSuccess);
        }
        else {
            if (isCompleted) {
                xRefreshView.finishLoadMoreWithNoMoreData();
            }
            else {
                xRefreshView.finishLoadMore(isSuccess);
            }
        }

        // A failed load leaves mPage unchanged, so the next refresh or load-more retries the same
        // page.
        if (isSuccess) {
            mPage ++;
        }
    }
}
