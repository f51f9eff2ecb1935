/*
 * Shows the user's coin balance and a paged list of coin flow records. The pull-to-refresh view
 * drives loading: a refresh resets mPageNo to 1, and loadData then queries the balance and the
 * first page, while load-more only asks for the next page. The presenter answers through
 * onCoinLoad, onDataLoad and onLoadFinish. onLoadFinish stops the matching animation, toggles the
 * empty view and moves the page forward only after a successful load. When this screen closes and
 * the app reports a single activity, the main screen's first tab is opened.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.zalredor.plant.MyApplication;
import com.zalredor.plant.R;
import com.zalredor.plant.adapter.PlantIconAdapter;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.bean.CoinBean;
import com.zalredor.plant.bean.CoinFlowBean;
import com.zalredor.plant.contract.IPlantCoinActContract;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.presenter.PlantCoinActPresenterImpl;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.view.RefreshViewFooter;
import com.zalredor.plant.view.RefreshViewHeader;

import java.util.List;

public class PlantCoinActivity extends AppBaseActivity<IPlantCoinActContract.IPlantCoinActPresenter> implements IPlantCoinActContract.IPlantCoinActView {
    private PlantIconAdapter mAdapter;
    /**
     * Page to request next. It starts at 1, is reset to 1 by a pull-down refresh and is
     * incremented in onLoadFinish only on success. Example: the first refresh succeeds, mPageNo
     * becomes 2, and the next load-more asks for page 2.
     */
    private int mPageNo;
    private RecyclerView rvList;
    private TextView tvBalance;
    private TextView tvCurrentMonth;
    private TextView tvLastMonth;
    private XRefreshView xRefreshView;

    @Override
    protected void initVariables() {
        mPageNo = 1;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plant_icon;
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
    }

    @Override
    protected IPlantCoinActContract.IPlantCoinActPresenter createPresenter() {
        return new PlantCoinActPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTopTitle();
        tvBalance = (TextView) findViewById(R.id.tv_Balance);
        tvCurrentMonth = (TextView) findViewById(R.id.tv_CurrentMonth);
        tvLastMonth = (TextView) findViewById(R.id.tv_LastMonth);
        initRecycleView();
        initRefreshView();
    }

    private void initTopTitle() {
        ((TextView) findViewById(R.id.tv_TitleName)).setText("我的小宝币");
        ((ImageView) findViewById(R.id.iv_Left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRefreshView() {
        xRefreshView = (XRefreshView) findViewById(R.id.xrv_refresh_view);
        xRefreshView.setCustomHeaderView(new RefreshViewHeader(mContext));
        xRefreshView.setCustomFooterView(new RefreshViewFooter(mContext));
        // This layout appears only when onLoadFinish calls enableEmptyView(true).
        xRefreshView.setEmptyView(R.layout.component_empty_view);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Reset before loading so that loadData queries the balance again and onDataLoad
                // replaces the list instead of appending to it.
                mPageNo = 1;
                loadData();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // No change to mPageNo here, because onLoadFinish has already moved it to the next
                // page.
                loadData();
            }
        });
        xRefreshView.setSilenceLoadMore(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.setPinnedTime(1000);
    }

    private void initRecycleView() {
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        mAdapter = new PlantIconAdapter(mContext);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(manager);
        rvList.setAdapter(mAdapter);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_Close:
                        onBackPressed();
                        return;
                    case R.id.tv_UserProtocol:
                        ActivityManager.gotoWebActivity(mContext, "file:///android_asset/protocol.htm", 0);
                        return;
                    default:
                        return;
                }
            }
        };
    }

    private void loadData() {
        // The balance is refreshed only with the first page, so paging further down leaves the
        // summary figures as they are.
        if (mPageNo == 1) {
            getPresenter().queryCoin();
        }
        getPresenter().queryCoinFlow(mPageNo);
    }

    @Override
    public void onDataLoad(List<CoinFlowBean> list) {
        // On page 1 the old rows are cleared, so a refresh replaces the list. If that first page
        // is empty, only the cleared state is redrawn and addData is skipped. Later pages are
        // appended without clearing.
        if (mPageNo == 1) {
            mAdapter.clearData();
            if (Utils.isListEmpty(list)) {
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
        mAdapter.addData(list);
    }

    @Override
    public void onCoinLoad(CoinBean coinBean) {
        // The three amounts are formatted by MoneyUtils with no grouping separator.
        tvBalance.setText(MoneyUtils.formatMoneyNoSeparator(coinBean.getBalance()));
        tvCurrentMonth.setText(MoneyUtils.formatMoneyNoSeparator(coinBean.getMonthAccumulate()));
        tvLastMonth.setText(MoneyUtils.formatMoneyNoSeparator(coinBean.getLastMonthAccumulate()));
    }

    @Override
    public void onLoadFinish(boolean loadSuccess) {
        boolean isEmpty = true;
        // mPageNo still holds the page that was just requested, so 1 means this was a refresh and
        // any other value means a load-more.
        if (mPageNo == 1) {
            xRefreshView.stopRefresh();
        } else {
            xRefreshView.stopLoadMore();
        }
        // Emptiness is judged from the rows the adapter holds after this load, whether or not the
        // load succeeded.
        if (mAdapter.getAdapterItemCount() != 0) {
            isEmpty = false;
        }
        xRefreshView.enableEmptyView(isEmpty);
        // A failed load leaves mPageNo unchanged, so the next load-more asks for the same page
        // again.
        if (loadSuccess) {
            mPageNo++;
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (MyApplication.getInstance().isSingleActivity()) {
            ActivityManager.gotoMainActivity(mContext, MainActivity.VIEW_PAGE_TAB1);
        }
    }
}
