/*
 * Shows system messages in a paged list with pull-to-refresh and load-more. Each gesture calls
 * loadData, which asks the presenter for page mPageNo; a refresh first resets it to 1, and
 * autoRefresh at setup triggers the first load. The presenter answers through two callbacks.
 * onDataList replaces the list on page 1 and appends on later pages. onDataLoaded ends the refresh
 * or load-more animation and advances mPageNo after a success.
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
import com.zalredor.plant.adapter.MsgBoxAdapter;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.bean.MsgBoxBean;
import com.zalredor.plant.contract.IMsgBoxActContract;
import com.zalredor.plant.presenter.MsgBoxActPresenterImpl;
import com.zalredor.plant.utils.Utils;

import java.util.List;

/**
 * 消息盒子
 */
public class MsgBoxActivity extends AppBaseActivity<IMsgBoxActContract.IPresenter>
        implements IMsgBoxActContract.IView {
    private SmartRefreshLayout xRefreshView;
    private RecyclerView rvList;
    private MsgBoxAdapter mAdapter;

    private String mLastHeader;
    /**
     * Page to request next. It is 0 until the first refresh sets it to 1, then rises by one after
     * each successful load.
     */
    private int mPageNo ;

    @Override
    protected void initVariables() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_refresh_list;
    }

    @Override
    protected IMsgBoxActContract.IPresenter createPresenter() {
        return new MsgBoxActPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTitle();
        initRecycleView();
        initRefreshView();
    }

    private void initTitle() {
        LinearLayout layout = findViewById(R.id.rl_Title);
        TextView tvTitleName = layout.findViewById(R.id.tv_TitleName);
        tvTitleName.setText("系统消息");

        ImageView ivBack = layout.findViewById(R.id.iv_Left);
        // 返回逻辑
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRecycleView() {
        rvList = findViewById(R.id.rv_list);
        // adapter
        mAdapter = new MsgBoxAdapter();
        // layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // do nothing
            }
        });
        // Shown by the adapter when the list has no items, for example after an empty first page.
        mAdapter.setEmptyView(R.layout.component_empty_view, rvList);
    }


    private void initRefreshView() {
        xRefreshView = findViewById(R.id.xrv_refresh_view);
        // 设置为加载时打开动画的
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
        // Starts the first load by firing onRefresh, which sets mPageNo to 1.
        xRefreshView.autoRefresh();
    }


    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
    }

    // ---------------- 业务逻辑 --------------------------------------//

    private void loadData() {
        getPresenter().querySystemMessage(mPageNo);
    }


    @Override
    public void onDataLoaded(boolean isCompleted, boolean isSuccess) {
        // On page 1 both animations end and no-more-data is never set, so a short first page still
        // lets the user try load-more.
        if(mPageNo == 1) {
            xRefreshView.finishRefresh();
            xRefreshView.finishLoadMore();
        } else {
            if (isCompleted) {
                xRefreshView.finishLoadMoreWithNoMoreData();
            } else {
                xRefreshView.finishLoadMore();
            }
        }
        // A failed load leaves mPageNo unchanged, so the next load-more asks for the same page.
        // After page 1 succeeds, for example, the next request is page 2.
        if (isSuccess) {
            mPageNo ++ ;
        }
    }

    @Override
    public void onDataList(List<MsgBoxBean> list) {
        // Relies on mPageNo still naming the page just loaded, so onDataList must arrive before
        // onDataLoaded for the same response; otherwise page 1 results would be appended instead
        // of replacing the list.
        if(mPageNo == 1) {
            mAdapter.getData().clear();
            if(Utils.isListEmpty(list)) {
                // Clearing getData() directly does not notify the adapter, so this call is what
                // lets the empty view appear.
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
        if (!Utils.isListEmpty(list)) {
            mAdapter.addData(list);
        }
    }
}
