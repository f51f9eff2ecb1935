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

/**
 * Coin balance with a paged flow list. mPageNo is the next page to request, and page 1 means a
 * fresh load.
 */
public class PlantCoinActivity extends AppBaseActivity<IPlantCoinActContract.IPlantCoinActPresenter> implements IPlantCoinActContract.IPlantCoinActView {
    private PlantIconAdapter mAdapter;
    private int mPageNo;
    private RecyclerView rvList;
    private TextView tvBalance;
    private TextView tvCurrentMonth;
    private TextView tvLastMonth;
    private XRefreshView xRefreshView;

    @Override // com.zalredor.plant.base.AppBaseActivity
    protected void initVariables() {
        this.mPageNo = 1;
    }

    @Override // com.zalredor.plant.base.AppBaseActivity
    protected int getContentViewLayoutID() {
        return R.layout.activity_plant_icon;
    }

    @Override // com.zalredor.plant.base.AppBaseActivity
    protected void onFirstVisible() {
        // Nothing is requested here. Data arrives only through the refresh view callbacks, which
        // call loadData.
        super.onFirstVisible();
    }

    @Override // com.zalredor.plant.base.AppBaseActivity
    protected IPlantCoinActContract.IPlantCoinActPresenter createPresenter() {
        return new PlantCoinActPresenterImpl(this);
    }

    @Override // com.zalredor.plant.base.AppBaseActivity
    protected void initViews(Bundle saveInstanceState) {
        initTopTitle();
        this.tvBalance = (TextView) findViewById(R.id.tv_Balance);
        this.tvCurrentMonth = (TextView) findViewById(R.id.tv_CurrentMonth);
        this.tvLastMonth = (TextView) findViewById(R.id.tv_LastMonth);
        initRecycleView();
        initRefreshView();
    }

    private void initTopTitle() {
        ((TextView) findViewById(R.id.tv_TitleName)).setText("我的小宝币");
        ((ImageView) findViewById(R.id.iv_Left)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                PlantCoinActivity.this.onBackPressed();
            }
        });
    }

    private void initRefreshView() {
        this.xRefreshView = (XRefreshView) findViewById(R.id.xrv_refresh_view);
        this.xRefreshView.setCustomHeaderView(new RefreshViewHeader(this.mContext));
        this.xRefreshView.setCustomFooterView(new RefreshViewFooter(this.mContext));
        this.xRefreshView.setEmptyView(R.layout.component_empty_view);
        this.xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override // com.andview.refreshview.XRefreshView.SimpleXRefreshListener, com.andview.refreshview.XRefreshView.XRefreshViewListener
            public void onRefresh(boolean isPullDown) {
                // Reset before loading so loadData also refreshes the balance and onDataLoad
                // replaces the list instead of appending.
                PlantCoinActivity.this.mPageNo = 1;
                PlantCoinActivity.this.loadData();
            }

            @Override // com.andview.refreshview.XRefreshView.SimpleXRefreshListener, com.andview.refreshview.XRefreshView.XRefreshViewListener
            public void onLoadMore(boolean isSilence) {
                // Uses mPageNo as already advanced by onLoadFinish. After page 1 succeeds this
                // asks for page 2.
                PlantCoinActivity.this.loadData();
            }
        });
        this.xRefreshView.setSilenceLoadMore(true);
        this.xRefreshView.setPullLoadEnable(true);
        this.xRefreshView.setAutoLoadMore(true);
        this.xRefreshView.setPinnedTime(1000);
    }

    private void initRecycleView() {
        this.rvList = (RecyclerView) findViewById(R.id.rv_list);
        this.mAdapter = new PlantIconAdapter(this.mContext);
        LinearLayoutManager manager = new LinearLayoutManager(this.mContext, LinearLayoutManager.VERTICAL, false);
        this.rvList.setLayoutManager(manager);
        this.rvList.setAdapter(this.mAdapter);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_Close:
                        PlantCoinActivity.this.onBackPressed();
                        return;
                    case R.id.tv_UserProtocol:
                        ActivityManager.gotoWebActivity(PlantCoinActivity.this.mContext, "file:///android_asset/protocol.htm", 0);
                        return;
                    default:
                        return;
                }
            }
        };
    }

    private void loadData() {
        // The balance summary belongs to the first page only, so paging further does not re-query
        // it.
        if (this.mPageNo == 1) {
            getPresenter().queryCoin();
        }
        getPresenter().queryCoinFlow(this.mPageNo);
    }

    @Override // com.zalredor.plant.contract.IPlantCoinActContract.IPlantCoinActView
    public void onDataLoad(List<CoinFlowBean> list) {
        // mPageNo still names the page just fetched here, because it is advanced only in
        // onLoadFinish. Page 1 clears old rows; an empty page 1 just redraws the cleared list.
        if (this.mPageNo == 1) {
            this.mAdapter.clearData();
            if (Utils.isListEmpty(list)) {
                this.mAdapter.notifyDataSetChanged();
                return;
            }
        }
        this.mAdapter.addData(list);
    }

    @Override // com.zalredor.plant.contract.IPlantCoinActContract.IPlantCoinActView
    public void onCoinLoad(CoinBean coinBean) {
        this.tvBalance.setText(MoneyUtils.formatMoneyNoSeparator(coinBean.getBalance()));
        this.tvCurrentMonth.setText(MoneyUtils.formatMoneyNoSeparator(coinBean.getMonthAccumulate()));
        this.tvLastMonth.setText(MoneyUtils.formatMoneyNoSeparator(coinBean.getLastMonthAccumulate()));
    }

    @Override // com.zalredor.plant.contract.IPlantCoinActContract.IPlantCoinActView
    public void onLoadFinish(boolean loadSuccess) {
        boolean z = true;
        // Stops the gesture that started this load: page 1 comes from pull-to-refresh, later pages
        // from load-more.
        if (this.mPageNo == 1) {
            this.xRefreshView.stopRefresh();
        } else {
            this.xRefreshView.stopLoadMore();
        }
        XRefreshView xRefreshView = this.xRefreshView;
        // The empty view is shown only when no rows remain after the load.
        if (this.mAdapter.getAdapterItemCount() != 0) {
            z = false;
        }
        xRefreshView.enableEmptyView(z);
        // Advance only on success, so a failed page is requested again next time. If page 2 fails,
        // mPageNo stays 2.
        if (loadSuccess) {
            this.mPageNo++;
        }
    }

    @Override // android.app.Activity
    public void finish() {
        super.finish();
        // When the app reports a single activity, finishing this page also opens the main screen.
        if (MyApplication.getInstance().isSingleActivity()) {
            ActivityManager.gotoMainActivity(this.mContext, MainActivity.VIEW_PAGE_TAB1);
        }
    }
}
