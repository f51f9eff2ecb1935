/*
 * Shows a paged, pull-to-refresh list of capital flow records grouped under month headers. A
 * refresh sets mPageNo to 1 and a load-more keeps it, then loadData asks the presenter for that
 * page. The presenter answers through onDataList with the rows and through onDataLoaded to close
 * the indicators. onDataList reads mPageNo to decide whether to replace the list, so it has to run
 * before onDataLoaded advances the page on success. mLastHeader carries the last month header
 * across pages, so a month split over two pages gets one header.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.zalredor.plant.adapter.CapitalFlowAdapter;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.bean.CapitalFlowBean;
import com.zalredor.plant.contract.ICapitalFlowActContract;
import com.zalredor.plant.presenter.CapitalFlowActPresenterImpl;
import com.zalredor.plant.utils.CalendarUtil;
import com.zalredor.plant.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CapitalFlowActivity extends AppBaseActivity<ICapitalFlowActContract.IPresenter> implements ICapitalFlowActContract.IView {

    private RecyclerView rvList;
    private SmartRefreshLayout xRefreshView; // refresh view
    private CapitalFlowAdapter mAdapter;
    /**
     * Page to request next. It stays 0 until the automatic refresh sets it to 1, and each
     * successful response raises it by one.
     */
    private int mPageNo;
    /**
     * Compared with each record's month, so a header is added only when the month changes, even
     * across page boundaries.
     */
    private String mLastHeader; // 上一次时间头

    @Override
    protected void initVariables() {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_refresh_list;
    }

    @Override
    protected ICapitalFlowActContract.IPresenter createPresenter() {
        return new CapitalFlowActPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTitle();
        initRecycleView();
        initRefreshView();
    }

    private void initTitle() {
        LinearLayout layout = findViewById(R.id.rl_Title);
        TextView tvTitleName = (TextView) layout.findViewById(R.id.tv_TitleName);
        tvTitleName.setText("资金明细");
        ImageView ivBack = (ImageView) layout.findViewById(R.id.iv_Left);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRecycleView() {
        rvList = findViewById(R.id.rv_list);
        mAdapter = new CapitalFlowAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(layoutManager); // 设置布局管理器
        rvList.setAdapter(mAdapter); // 设置adapter

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        // The adapter shows this whenever it holds no rows, for example after a refresh that
        // returned nothing.
        mAdapter.setEmptyView(R.layout.component_empty_view, rvList); // 设置空数据视图
    }

    private void initRefreshView() {
        xRefreshView = findViewById(R.id.xrv_refresh_view);
        xRefreshView.setRefreshFooter(new ClassicsFooter(mContext));
        xRefreshView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests mPageNo as the last successful response left it, so a failed page is
                // asked for again.
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Page 1 marks this as a refresh, so onDataList replaces the old rows and
                // onDataLoaded closes both indicators.
                mPageNo = 1;
                loadData();
            }
        });
        // Fires onRefresh, which makes the first request, for page 1.
        xRefreshView.autoRefresh();
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
    }

    private void loadData() {
        getPresenter().queryCapitalFlow(mPageNo);
    }

    @Override
    public void onDataLoaded(boolean isCompleted, boolean isSuccess) {
        // Page 1 means the response came from a refresh, or from a load-more that asked for page
        // 1 again after it failed, so both indicators are closed. Otherwise the footer closes,
        // and isCompleted switches it to the no-more-data state.
        if (mPageNo == 1) {
            xRefreshView.finishRefresh();
            xRefreshView.finishLoadMore();
        } else {
            // 数据加载完毕，上传已经没有数据了，提示加载完全
            if (isCompleted) {
                xRefreshView.finishLoadMoreWithNoMoreData();
            } else {
                xRefreshView.finishLoadMore();
            }
        }

        if (isSuccess) {
            // Only success moves the page on. After page 1 succeeds mPageNo is 2, and if page 2
            // then fails it stays 2 for the next load-more.
            mPageNo++;
        }
    }

    @Override
    public void onDataList(List<CapitalFlowBean> list) {
        if (mPageNo == 1) {
            mAdapter.getData().clear(); // 下拉刷新，先清空数据
            // Resetting this gives the first record of the new data a header, even if its month
            // matches the old last row.
            mLastHeader = null;
            if (Utils.isListEmpty(list)) {
                // The rows were cleared straight on the data list, so a full notify is needed for
                // the empty view to appear.
                mAdapter.notifyDataSetChanged(); // 通知视图显示空索引
                return;
            }
        }
        if (!Utils.isListEmpty(list)) {
            List<CapitalFlowAdapter.CapitalFlowSection> entryList = new ArrayList<>();
            for (CapitalFlowBean bean : list) {
                // The yyyy-MM key groups by month: two records from one month followed by one from
                // the next give header, row, row, header, row.
                String headerStr = CalendarUtil.dateToString("yyyy-MM", bean.getGmtCreate());
                // While mLastHeader is null, as after a refresh, equals is false and the first
                // record starts a header.
                if(!headerStr.equals(mLastHeader)) {
                    mLastHeader = headerStr; // 保持更新后的上一次头
                    entryList.add(new CapitalFlowAdapter.CapitalFlowSection(true, mLastHeader));
                }
                entryList.add(new CapitalFlowAdapter.CapitalFlowSection(bean));
            }
            mAdapter.addData(entryList);
        }
    }
}
