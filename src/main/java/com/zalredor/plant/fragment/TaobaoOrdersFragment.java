/*
 * Lists all of the user's Taobao rebate orders and pages through them 20 at a time. A refresh or a
 * silent load-more calls queryOrder with the page held in mPageNo. The presenter answers with
 * onOrderLoad for the rows, which must arrive before onLoaded for the same request: onOrderLoad
 * decides between replacing and appending by whether mPageNo is 1, and onLoaded advances mPageNo.
 * Nothing here triggers the first request, so the first page comes from the refresh view's own
 * refresh.
 */
package com.zalredor.plant.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.zalredor.plant.R;
import com.zalredor.plant.adapter.TaobaoOrderAdapter;
import com.zalredor.plant.base.AppBaseFragment;
import com.zalredor.plant.bean.RebateOrderBean;
import com.zalredor.plant.contract.ITaobaoOrderFragContract;
import com.zalredor.plant.presenter.TaobaoOrderFragPresenterImpl;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.view.RefreshViewFooter;
import com.zalredor.plant.view.RefreshViewHeader;

import java.util.List;

/**
 * 淘宝订单: all Taobao rebate orders, with refresh and silent auto load-more.
 */
public class TaobaoOrdersFragment extends AppBaseFragment<ITaobaoOrderFragContract.ITaobaoOrderFragPresenter>
        implements ITaobaoOrderFragContract.ITaobaoOrderFragView {

    /**
     * Query type of the all-orders list; the adapter shows each order's status badge for it.
     */
    private static final int ORDER_TYPE_ALL = 0;

    private RecyclerView rvRebateList;
    private TaobaoOrderAdapter mAdapter;
    private XRefreshView xRefreshView;
    private View emptyView;

    /**
     * Next page to request. While it is 1, the next onOrderLoad replaces the list.
     */
    private int mPageNo;

    @Override
    protected ITaobaoOrderFragContract.ITaobaoOrderFragPresenter createPresenter() {
        return new TaobaoOrderFragPresenterImpl(this);
    }

    @Override
    protected void initVariables() {
        mPageNo = 1;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_taobao_order;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.component_empty_view, null);
        initRecycleView(view);
        initRefreshView(view);
    }

    private void initRecycleView(View view) {
        rvRebateList = (RecyclerView) view.findViewById(R.id.rv_list);

        // The adapter gets the same query type that is sent to the server, so rows and query stay
        // in step.
        mAdapter = new TaobaoOrderAdapter(mContext, ORDER_TYPE_ALL);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvRebateList.setLayoutManager(layoutManager);
        rvRebateList.setAdapter(mAdapter);
    }

    private void initRefreshView(View view) {
        xRefreshView = (XRefreshView) view.findViewById(R.id.xrv_refresh_view);
        xRefreshView.setCustomHeaderView(new RefreshViewHeader(mContext));
        xRefreshView.setCustomFooterView(new RefreshViewFooter(mContext));
        xRefreshView.setEmptyView(emptyView);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Back to page 1, so the answer replaces the list rather than being appended to
                // what was shown.
                mPageNo = 1;
                // Re-enables load-more in case an earlier load reached the last page.
                xRefreshView.setLoadComplete(false);
                queryOrder();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Requests mPageNo as it stands, which the previous successful onLoaded has
                // already advanced.
                queryOrder();
            }
        });
        xRefreshView.setSilenceLoadMore(true);//设置静默加载模式
        // Unlike a limited StoreFragment, this list always allows paging past the first page.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.setPinnedTime(1000);
    }

    /**
     * Each page holds at most 20 orders. Example: after pages 1 and 2 succeed, the next load-more
     * requests page 3, meaning orders 41 to 60.
     */
    private void queryOrder() {
        // Page number, page size 20, query type.
        getPresenter().queryRebateOrder(mPageNo, 20, ORDER_TYPE_ALL);
    }

    @Override
    public void onLoaded(boolean isComplete, boolean isSuccess) {
        // Page 1 belongs to a refresh, so the header stops. Any later page came from the footer.
        if (mPageNo == 1) {
            xRefreshView.stopRefresh();
        } else {
            if (isComplete) {
                // No further pages are requested until a refresh.
                xRefreshView.setLoadComplete(true);
            }
            xRefreshView.stopLoadMore();
        }

        // The empty view follows the adapter's total row count, not the size of the last page.
        xRefreshView.enableEmptyView(mAdapter.getAdapterItemCount() == 0);

        // A failed load leaves mPageNo unchanged, so the same page is retried.
        if (isSuccess) {
            // Only a successful load moves on. After a failure the same page is requested again.
            mPageNo++;
        }
    }

    @Override
    public void onOrderLoad(List<RebateOrderBean> data) {
        // The first page replaces the list.
        if (mPageNo == 1) {
            // Drops the old rows before the first page is shown. An empty first page leaves a
            // cleared list, which is redrawn right away because no addData follows.
            mAdapter.clearData();
            if (Utils.isListEmpty(data)) {
                mAdapter.notifyDataSetChanged();
                return;
            }
        }

        // Later pages are appended after the orders already listed.
        mAdapter.addData(data);
    }
}
