/*
 * Shows a paged list of system messages to a logged-in user and a login prompt panel to everyone
 * else. Each time the fragment becomes visible it runs the login check, swaps the prompt panel and
 * the refresh layout with setLoginStatus, and reloads page 1 if logged in. Pull-to-refresh resets
 * mPageNo to 1, and load-more requests the current mPageNo. The presenter answers through
 * onDataList with the items and through onDataLoaded, which closes the header or footer and
 * advances the page. Both callbacks read mPageNo as the page just requested.
 */
package com.zalredor.plant.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zalredor.plant.R;
import com.zalredor.plant.adapter.MsgBoxAdapter;
import com.zalredor.plant.base.AppBaseFragment;
import com.zalredor.plant.bean.MsgBoxBean;
import com.zalredor.plant.contract.IMsgBoxActContract;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.presenter.MsgBoxActPresenterImpl;
import com.zalredor.plant.utils.Utils;

import java.util.List;

public class MessageFragment extends AppBaseFragment<IMsgBoxActContract.IPresenter>
    implements IMsgBoxActContract.IView {

    private RecyclerView rvList;
    private MsgBoxAdapter mAdapter;

    private SmartRefreshLayout xRefreshView;
    private View llUnloginView;

    private String mLastHeader;

    /**
     * Page number sent with the next request. It is reset to 1 on refresh or on becoming visible,
     * and it only moves forward in onDataLoaded after a success.
     */
    private int mPageNo;

    @Override
    protected void initVariables() {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_message;
    }

    @Override
    protected IMsgBoxActContract.IPresenter createPresenter() {
        return new MsgBoxActPresenterImpl(this);
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        UserManager.getInstance().checkLoginValid(mContext);
        setLoginStatus();
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // The return value is ignored here. Only the login flag read by setLoginStatus and by the
        // check below decides what is shown.
        UserManager.getInstance().checkLoginValid(mContext);
        setLoginStatus();
        // While logged out the list is hidden, so nothing is requested. Otherwise page 1 is
        // loaded again.
        if (SpfUtils.getInstance().isLogin()) {
            mPageNo = 1;
            loadData();
        }
    }

    @Override
    protected void initViews(View view, Bundle saveInstanceState) {
        initTitle(view);
        initRecycleView(view);
        initRefreshView(view);
        llUnloginView = view.findViewById(R.id.ll_UnloginView);
        llUnloginView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserManager.getInstance().checkLoginValid(mContext);
            }
        });
    }


    private void initTitle(View view) {
        LinearLayout llTitle = (LinearLayout) view.findViewById(R.id.rl_Title);
        TextView tvTitleName = (TextView)llTitle.findViewById(R.id.tv_TitleName);
        tvTitleName.setText("消息");

       View flBarArea =  view.findViewById(R.id.fl_BarArea);
       int statusBarHeight = getSystemBarHeight();
       // The spacer takes the height returned by getSystemBarHeight, so the title row starts below
       // that bar.
       flBarArea.getLayoutParams().height = statusBarHeight;
    }

    private void initRecycleView(View view) {
        rvList = (RecyclerView)view.findViewById(R.id.rv_list);
        mAdapter = new MsgBoxAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        // BaseQuickAdapter shows this layout whenever its data list is empty.
        mAdapter.setEmptyView(R.layout.component_empty_view, rvList);
    }


    private void initRefreshView(View view) {
        xRefreshView = (SmartRefreshLayout)view.findViewById(R.id.xrv_refresh_view);
        ClassicsFooter footerView = new ClassicsFooter(mContext);
        xRefreshView.setRefreshFooter(footerView);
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
        // This fires onRefresh once the views exist, so page 1 is requested without a pull
        // gesture.
        xRefreshView.autoRefresh();
    }


    private void loadData() {
        getPresenter().querySystemMessage(mPageNo);
    }



    private void setLoginStatus() {
        if (SpfUtils.getInstance().isLogin()) {
            llUnloginView.setVisibility(View.GONE);
            xRefreshView.setVisibility(View.VISIBLE);
        } else {
            llUnloginView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE, so the refresh layout keeps its place in the layout
            // while hidden.
            xRefreshView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * On page 1, isCompleted is ignored and both the header and footer are closed. On later pages,
     * a completed result puts the footer into its no-more-data state. For example, page 1 succeeds
     * and mPageNo becomes 2. A load-more then returns completed and successful, the footer shows
     * no more data, and mPageNo becomes 3. A failure leaves mPageNo unchanged, so the next
     * load-more asks for the same page again.
     */
    @Override
    public void onDataLoaded(boolean isCompleted, boolean isSuccess) {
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

        if (isSuccess) {
            mPageNo ++;
        }
    }

    @Override
    public void onDataList(List<MsgBoxBean> list) {
        if (mPageNo == 1) {
            // A first-page result replaces the old items instead of appending. An empty first page
            // clears the list and notifies the adapter so the empty view appears.
            mAdapter.getData().clear();
            if (Utils.isListEmpty(list)) {
                mAdapter.notifyDataSetChanged();
                return;
            }
        }

        // Later pages only append, so an empty later page leaves the list as it is.
        if (!Utils.isListEmpty(list)) {
            mAdapter.addData(list);
        }
    }
}
