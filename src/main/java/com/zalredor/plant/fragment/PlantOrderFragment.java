/*
 * Lists grocery orders of one type in pages of 20, with pull-to-refresh and automatic silent
 * load-more from XRefreshView. The type is stored in the arguments by getInstance, read in
 * initVariables, and passed to the adapter and to every query. The presenter delivers items
 * through onOrderLoad and the refresh outcome through onLoaded. Refresh resets mPageNo to 1, and
 * only a successful load advances it.
 */
package com.zalredor.plant.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.zalredor.plant.R;
import com.zalredor.plant.adapter.GroceryOrderAdapter;
import com.zalredor.plant.base.AppBaseFragment;
import com.zalredor.plant.bean.GroceryOrderBean;
import com.zalredor.plant.contract.IPlantOrderFragContract;
import com.zalredor.plant.presenter.PlantOrderFragPresenterImpl;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.view.RefreshViewFooter;
import com.zalredor.plant.view.RefreshViewHeader;

import java.util.List;

public class PlantOrderFragment extends AppBaseFragment<IPlantOrderFragContract.IPresenter>
    implements IPlantOrderFragContract.IView {

    /**
     * Bundle key under which getInstance stores the order type.
     */
    private static final String INPUT_TYPE = "input_type";

    /**
     * The type is kept in the arguments, so a fragment the system re-creates keeps it too. It is
     * passed to both the adapter and every query.
     */
    public static final PlantOrderFragment getInstance(String type) {
        PlantOrderFragment fragment = new PlantOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INPUT_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }
    private RecyclerView rvRebateList;
    private GroceryOrderAdapter mAdapter;
    private XRefreshView xRefreshView;
    private View emptyView;

    private String mType;

    private int mPageNo;


    @Override
    protected IPlantOrderFragContract.IPresenter createPresenter() {
        return new PlantOrderFragPresenterImpl(this);
    }

    @Override
    protected void initVariables() {
        // A fragment made with the plain constructor has no type and lists every order.
        if (getArguments() != null) {
            mType = getArguments().getString(INPUT_TYPE);
        }
        mPageNo = 1;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_taobao_order;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Inflated without a parent so that XRefreshView can host it as the empty view.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.component_empty_view, null);
        initRecycleView(view);
        initRefreshView(view);
    }

    private void initRecycleView(View view) {
        rvRebateList = (RecyclerView)view.findViewById(R.id.rv_list);

        // mType has to be read before this point, because the adapter only receives it here.
        mAdapter = new GroceryOrderAdapter(mContext, mType);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvRebateList.setLayoutManager(layoutManager);
        rvRebateList.setAdapter(mAdapter);

    }

    private void initRefreshView(View view) {
        xRefreshView = (XRefreshView)view.findViewById(R.id.xrv_refresh_view);
        xRefreshView.setCustomHeaderView(new RefreshViewHeader(mContext));
        xRefreshView.setCustomFooterView(new RefreshViewFooter(mContext));
        xRefreshView.setEmptyView(emptyView);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                mPageNo = 1;
                // Clears a no-more-data state left by an earlier last page, so load-more works
                // again after a refresh.
                xRefreshView.setLoadComplete(false);
                queryOrder();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                queryOrder();
            }
        });
        // Silent load-more starts the next page automatically at the bottom of the list, without a
        // pull gesture.
        xRefreshView.setSilenceLoadMore(true);//设置静默加载模式
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.setPinnedTime(1000);
    }


    private void queryOrder() {
        // Page size is fixed at 20, and mPageNo is the page being requested.
        getPresenter().queryGroceryOrder(mPageNo, 20, mType);
    }

    /**
     * On page 1, isComplete is ignored and only the refresh stops. On later pages, a complete
     * result also marks the load as finished, which blocks load-more until the next refresh. The
     * empty view is enabled only while the adapter holds no items. For example, a successful page
     * 1 sets mPageNo to 2, and a failure keeps it, so the next load repeats that page.
     */
    @Override
    public void onLoaded(boolean isComplete, boolean isSuccess) {
        if (mPageNo == 1) {
            xRefreshView.stopRefresh();
        } else {
            if (isComplete) {
                xRefreshView.setLoadComplete(true);
                xRefreshView.stopLoadMore();
            } else {
                xRefreshView.stopLoadMore();
            }
        }

        xRefreshView.enableEmptyView(mAdapter.getAdapterItemCount() == 0);

        if (isSuccess) {
            mPageNo ++;
        }
    }

    @Override
    public void onOrderLoad(List<GroceryOrderBean> list) {
        // A first page replaces the existing orders. If that page is empty, the adapter is
        // notified and the method returns, so the list shows as empty.
        if (mPageNo == 1) {
            mAdapter.clearData();
            if (Utils.isListEmpty(list)) {
                mAdapter.notifyDataSetChanged();
                return;
            }
        }

        mAdapter.addData(list);
    }
}
