/*
 * Shows one day's grocery goods, today's or tomorrow's as chosen at creation, and pages through
 * them with the presenter. A pull-down refresh or an automatic load-more calls queryGoods with
 * mPageNo. The presenter then answers with onListLoad for the page's rows and onLoaded for the
 * outcome. onListLoad must come before onLoaded for the same request, because onLoaded advances
 * mPageNo and onListLoad reads it to tell a first page from a later one. mPageNo is the only
 * paging state, and it is shared by the refresh listener and both callbacks.
 */
package com.zalredor.plant.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.zalredor.plant.R;
import com.zalredor.plant.adapter.StoreAdapter;
import com.zalredor.plant.base.AppBaseFragment;
import com.zalredor.plant.bean.GroceryBean;
import com.zalredor.plant.contract.IStoreFragContract;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.presenter.StoreFragPresenterImpl;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.view.RefreshViewFooter;
import com.zalredor.plant.view.RefreshViewHeader;

import java.util.List;

/**
 * 星球杂货铺 list of one day, today's or tomorrow's goods, with refresh and silent auto load-more.
 * A row opens the goods detail for the same day.
 */
public class StoreFragment extends AppBaseFragment<IStoreFragContract.IPresenter>
        implements IStoreFragContract.IView {

    /**
     * Bundle keys written by getInstance and read back in initVariables.
     */
    private static final String INPUT_IS_LIMITED = "input_is_limited";
    private static final String INPUT_IS_TOMORROW = "input_is_tomorrow";

    /**
     * Rows shown by a limited list.
     */
    private static final int LIMITED_SIZE = 3;

    private RecyclerView rvList;
    private StoreAdapter mAdapter;
    private XRefreshView xRefreshView;
    private View emptyView;

    private boolean mIsLimited;
    private boolean mIsTomorrow;
    /**
     * Page to request next. While it is 1, the next onListLoad replaces the list instead of
     * appending to it.
     */
    private int mPageNo;

    /**
     * @param isLimited  true shows only the first LIMITED_SIZE goods, without load-more
     * @param isTomorrow true lists tomorrow's goods, which are not on sale yet
     */
    public static StoreFragment getInstance(boolean isLimited, boolean isTomorrow) {
        StoreFragment fragment = new StoreFragment();
        // The flags go into the fragment arguments rather than fields, so Android restores them
        // when it recreates the fragment.
        Bundle bundle = new Bundle();
        bundle.putBoolean(INPUT_IS_LIMITED, isLimited);
        bundle.putBoolean(INPUT_IS_TOMORROW, isTomorrow);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected IStoreFragContract.IPresenter createPresenter() {
        return new StoreFragPresenterImpl(this);
    }

    @Override
    protected void initVariables() {
        // Requires creation through getInstance: without arguments, getArguments() returns null
        // and this line throws.
        mIsLimited = getArguments().getBoolean(INPUT_IS_LIMITED);
        mIsTomorrow = getArguments().getBoolean(INPUT_IS_TOMORROW);
        mPageNo = 1;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_store;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Inflated without a parent, because XRefreshView takes it over as its empty view.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.component_empty_view, null);
        initRecycleView(view);
        initRefreshView(view);
    }

    private void initRecycleView(View view) {
        rvList = (RecyclerView) view.findViewById(R.id.rv_list);

        // The day flag goes both to the adapter and to the detail screen opened by a row, so a
        // tomorrow row opens tomorrow's detail.
        mAdapter = new StoreAdapter(mContext, mIsLimited ? LIMITED_SIZE : 0, mIsTomorrow,
                new StoreAdapter.ClickListener() {
                    @Override
                    public void onClick(GroceryBean bean) {
                        ActivityManager.gotoGroceryDetailActivity(mContext, bean.getId(), mIsTomorrow);
                    }
                });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(mAdapter);
    }

    private void initRefreshView(View view) {
        xRefreshView = (XRefreshView) view.findViewById(R.id.xrv_refresh_view);
        xRefreshView.setCustomHeaderView(new RefreshViewHeader(mContext));
        xRefreshView.setCustomFooterView(new RefreshViewFooter(mContext));
        xRefreshView.setEmptyView(emptyView);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Restarting at 1 makes the reply replace the list in onListLoad instead of being
                // appended to stale rows.
                mPageNo = 1;
                // Re-enables load-more in case an earlier load reached the last page.
                xRefreshView.setLoadComplete(false);
                queryGoods();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Reuses mPageNo, which the last successful onLoaded has already moved to the next
                // page.
                queryGoods();
            }
        });
        xRefreshView.setSilenceLoadMore(true);//设置静默加载模式
        // A limited list never asks for a second page, so its footer loader stays off.
        xRefreshView.setPullLoadEnable(!mIsLimited);
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.setPinnedTime(1000);
    }

    private void queryGoods() {
        if (mIsTomorrow) {
            getPresenter().queryTomorrowGroceryGoodsList(mPageNo);
        } else {
            getPresenter().queryTodayGroceryGoodsList(mPageNo);
        }
    }

    @Override
    public void onLoaded(boolean isComplete, boolean isSuccess) {
        // mPageNo is still the page just requested here, because it is only advanced at the end of
        // this method. Page 1 came from a refresh and ends the header, and later pages end the
        // footer.
        if (mPageNo == 1) {
            xRefreshView.stopRefresh();
        } else {
            if (isComplete) {
                // No further pages are requested until a refresh.
                xRefreshView.setLoadComplete(true);
            }
            xRefreshView.stopLoadMore();
        }

        // Counts the rows the adapter holds, so the empty view appears only when nothing is listed
        // at all, not merely when this page was empty.
        xRefreshView.enableEmptyView(mAdapter.getAdapterItemCount() == 0);

        // A failed load leaves mPageNo unchanged, so the same page is retried.
        if (isSuccess) {
            // Example: page 1 succeeds, so mPageNo becomes 2 and the next load-more asks for page
            // 2. If page 2 fails, it stays 2 and the next attempt asks for page 2 again.
            mPageNo++;
        }
    }

    @Override
    public void onListLoad(List<GroceryBean> data) {
        // The first page replaces the list.
        if (mPageNo == 1) {
            // Clears the rows of the previous round. If the first page is empty, addData is
            // skipped and notifyDataSetChanged alone redraws the cleared list.
            mAdapter.clearData();
            if (Utils.isListEmpty(data)) {
                mAdapter.notifyDataSetChanged();
                return;
            }
        }

        // Pages after the first are appended below the rows already shown.
        mAdapter.addData(data);
    }
}
