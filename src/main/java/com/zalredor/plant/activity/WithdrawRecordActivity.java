/*
 * Paged list of withdrawal records in a RecyclerView wrapped in a pull-to-refresh view. Pulling
 * down resets mPageNo to 1, while load-more keeps the current page; both ask the presenter for 20
 * records. The presenter hands back rows through onOrderLoad and completion through onLoaded,
 * which stops the matching animation, toggles the empty view and advances the page only on
 * success. onOrderLoad reads mPageNo to choose between replacing and appending, so it relies on
 * running before onLoaded increments the page. On finishing, the main screen may be opened.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.zalredor.plant.MyApplication;
import com.zalredor.plant.R;
import com.zalredor.plant.adapter.WithdrawRecordAdapter;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.bean.WithdrawRecordBean;
import com.zalredor.plant.contract.IWithdrawRecordActContract;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.presenter.WithdrawRecordActPresenterImpl;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.view.RefreshViewFooter;
import com.zalredor.plant.view.RefreshViewHeader;

import java.util.List;

public class WithdrawRecordActivity extends AppBaseActivity<IWithdrawRecordActContract.IWithdrawRecordActPresenter>
        implements IWithdrawRecordActContract.IWithdrawRecordActView {

    private RecyclerView rvRebateList;

    private XRefreshView xRefreshView;

    private WithdrawRecordAdapter mAdapter;

    /**
     * Next page to request, starting at 1; reset to 1 on refresh and incremented after each
     * successful load.
     */
    private int mPageNo;

    @Override
    protected void initVariables() {
        mPageNo = 1;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_withdraw_record;
    }

    @Override
    protected IWithdrawRecordActContract.IWithdrawRecordActPresenter createPresenter() {
        return new WithdrawRecordActPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTitle();
        initRecycleView();
        initRefreshView();
    }

    private void initTitle(){
        LinearLayout llHead = (LinearLayout) findViewById(R.id.rl_Title);
        TextView tvRight = (TextView) llHead.findViewById(R.id.tv_Right);

        TextView tvTitle = (TextView) llHead.findViewById(R.id.tv_TitleName);
        tvTitle.setText("提现记录");
        ImageView ivBack = (ImageView) llHead.findViewById(R.id.iv_Left);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRecycleView(){
        rvRebateList = (RecyclerView) findViewById(R.id.rv_list);
        mAdapter = new WithdrawRecordAdapter(mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false);
        rvRebateList.setLayoutManager(layoutManager);
        rvRebateList.setAdapter(mAdapter);
    }

    private void initRefreshView(){
        xRefreshView = (XRefreshView) findViewById(R.id.xrv_refresh_view);
        xRefreshView.setCustomHeaderView(new RefreshViewHeader(mContext));
        xRefreshView.setCustomFooterView(new RefreshViewFooter(mContext));
        xRefreshView.setEmptyView(R.layout.component_empty_view);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                mPageNo = 1;
                queryRecord();
            }
            @Override
            public void onLoadMore(boolean isSilence) {
                queryRecord();
            }
        });
        // Load-more starts automatically and silently as the list end is reached, with no pull
        // needed.
        xRefreshView.setSilenceLoadMore(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.setPinnedTime(1000);
    }

    private void queryRecord(){
        // Fixed page size of 20.
        getPresenter().queryWithdrawRecord(mPageNo, 20);
    }

    @Override
    public void onLoaded(boolean isSuccess) {
        // Page 1 means the request came from a refresh, so the refresh animation stops; after the
        // first success mPageNo is 2, so later completions stop load-more instead.
        if (mPageNo == 1) {
            xRefreshView.stopRefresh();
        } else {
            xRefreshView.stopLoadMore();
        }
        // The empty view appears only when the adapter holds no rows after this load.
        xRefreshView.enableEmptyView(mAdapter.getAdapterItemCount() == 0);
        if(isSuccess){
            // A failed load leaves the page unchanged, so the next request repeats the same page.
            mPageNo++;
        }
    }

    @Override
    public void onOrderLoad(List<WithdrawRecordBean> list) {
        // A first page replaces the old rows; an empty first page needs its own notify because
        // addData is skipped. Later pages are appended.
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
    public void finish() {
        super.finish();
        // When the application reports this as its single activity, the main screen (first tab)
        // opens after finishing.
        if (MyApplication.getInstance().isSingleActivity()) {
            ActivityManager.gotoMainActivity(mContext, MainActivity.VIEW_PAGE_TAB1);
        }
    }
}
