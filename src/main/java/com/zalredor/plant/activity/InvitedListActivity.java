/*
 * Lists the users invited by the current user, page by page, using a SmartRefreshLayout for
 * pull-to-refresh and load-more. Both gestures call the presenter with mPageNo, and a refresh
 * first resets it to 1. The presenter answers through onDataList, which replaces or appends
 * adapter rows, and through onDataLoaded, which ends the refresh or load-more animation and
 * advances the page after a successful load. The first load is started by autoRefresh in
 * initRefreshView, not by onFirstVisible.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zalredor.plant.R;
import com.zalredor.plant.adapter.InvitedListAdapter;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.bean.InviteUserBean;
import com.zalredor.plant.contract.IInvitedListActContract;
import com.zalredor.plant.presenter.InvitedListActPresenterImpl;
import com.zalredor.plant.utils.Utils;

import java.util.List;

/**
 * Des:我邀请的用户列表
 */
public class InvitedListActivity extends AppBaseActivity<IInvitedListActContract.IPresenter> implements
        IInvitedListActContract.IView {

    private RecyclerView rvList;
    private InvitedListAdapter mAdapter;
    private SmartRefreshLayout xRefreshView;
    
    /**
     * Next page to request. It starts at 0, but every refresh sets it to 1 first and each
     * successful load adds 1, so after a refresh of page 1 the next load-more asks for page 2.
     */
    private int mPageNo;

    @Override
    protected void initVariables() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_relationship;
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        //标题
        initTopTitle();
        //列表
        initRecycleView();
        //刷新
        initRefreshView();
    }

    @Override
    protected IInvitedListActContract.IPresenter createPresenter() {
        return new InvitedListActPresenterImpl(this);
    }

    private void initTopTitle() {
        TextView tvTitleName = this.findViewById(R.id.tv_TitleName);
        tvTitleName.setText("我的联萌");
        ImageView ivGoBack = (ImageView) findViewById(R.id.iv_Left);
        ivGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InvitedListActivity.this.onBackPressed();
            }
        });
    }

    private void initRecycleView() {
        rvList = this.findViewById(R.id.rv_list);
        mAdapter = new InvitedListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(mAdapter);
        // The empty view appears whenever the adapter holds no rows, for example after a first
        // page with no results.
        mAdapter.setEmptyView(R.layout.component_empty_view, rvList);
    }

    private void initRefreshView() {
        xRefreshView = this.findViewById(R.id.xrv_refresh_view);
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
        // Triggers onRefresh, so the first request is made with page 1.
        xRefreshView.autoRefresh();
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
    }

    private void loadData() {
        getPresenter().queryInviteUser(mPageNo);
    }

    @Override
    public void onDataList(List<InviteUserBean> inviteUserBeanList) {
        // Page 1 replaces the list; an empty first page still needs notifyDataSetChanged so the
        // cleared rows and the empty view are redrawn.
        if (mPageNo == 1) {
            mAdapter.getData().clear();
            if (Utils.isListEmpty(inviteUserBeanList)) {
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
        // Later pages append their rows; an empty later page leaves the list unchanged.
        if(!Utils.isListEmpty(inviteUserBeanList)) {
            mAdapter.addData(inviteUserBeanList);
        }
    }

    @Override
    public void onDataLoaded(boolean isCompleted, boolean isSuccess) {
        // Page 1 closes both the refresh and any load-more state.
        if (mPageNo == 1) {
            xRefreshView.finishRefresh();
            xRefreshView.finishLoadMore();
        } else {
            // For later pages, isCompleted marks the last page and switches the footer to its
            // no-more-data state.
            if (isCompleted) {
                xRefreshView.finishLoadMoreWithNoMoreData();
            } else {
                xRefreshView.finishLoadMore();
            }
        }
        // The page only advances after a success, so a failed load-more asks for the same page
        // again next time.
        if(isSuccess) {
            mPageNo += 1;
        }
    }
}
