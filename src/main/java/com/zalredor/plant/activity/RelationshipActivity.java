/*
 * Shows the user's commission summary, invitees and a paged list of commission records in one
 * scrolling list, with the summary as the list's header. A pull-to-refresh resets mPageNo to 1 and
 * calls loadData. On page 1, loadData also asks the presenter for commission totals and invitees
 * and fills the profile from stored user info; every call requests one page of records. The
 * presenter answers through onCommission, onInviteUser, onDataList and onDataLoaded, and
 * onDataLoaded advances mPageNo after a successful page. Withdrawing sends the cached settled
 * amount to the presenter, and onCommissionOut then queries the totals again.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zalredor.plant.MyApplication;
import com.zalredor.plant.R;
import com.zalredor.plant.adapter.CommissionRecAdapter;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.bean.CommissionBean;
import com.zalredor.plant.bean.CommissionRecBean;
import com.zalredor.plant.bean.InviteUserBean;
import com.zalredor.plant.bean.UserInfoBean;
import com.zalredor.plant.contract.IRelationshipActContract;
import com.zalredor.plant.dialog.CustomDialog;
import com.zalredor.plant.dialog.ShareDialog;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.presenter.RelationshipActPresenterImpl;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.utils.fresco.FrescoHelper;

import java.util.List;

/**
 * 小宝联萌
 *
 * Header and commission list screen. The header shows user info, commission totals and invitees;
 * the list below pages through commission records.
 */
public class RelationshipActivity extends AppBaseActivity<IRelationshipActContract.IPresenter> implements IRelationshipActContract.IView {

    private RecyclerView rvList;
    private SmartRefreshLayout xRefreshView;
    /**
     * Next page of records to request. Refresh sets it to 1, and onDataLoaded increments it after
     * each successful page, so a failed page is requested again on the next load-more.
     */
    private int mPageNo;
    private CommissionRecAdapter mAdapter;

    // 头部
    private SimpleDraweeView sdvAvart;
    private TextView tvUserType;
    private TextView tvNickname;
    private TextView tvUserLevel;
    private TextView tvRebateRate;
    private TextView tvRebateHint;
    private TextView tvSettledAmount;
    private TextView tvUnsettleAmount;
    private TextView tvAccumulateAmount;
    private LinearLayout llInviteList;
    private TextView tvTotalInvite;
    private LayoutInflater mInflater;
    /**
     * Settled commission from the latest onCommission. It is 0 until that call arrives and again
     * after a transfer, and the withdraw click only proceeds while it is above 0.
     */
    private double mSettledAmount;

    @Override
    protected void initVariables() {
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_relationship;
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTopTitle();
        initRecycleView();
        initRefreshView();
        initHeaderView();
    }

    @Override
    protected IRelationshipActContract.IPresenter createPresenter() {
        return new RelationshipActPresenterImpl(this);
    }

    private void initTopTitle() {
        ((TextView)findViewById(R.id.tv_TitleName)).setText("小宝联萌");
        ImageView ivBack = findViewById(R.id.iv_Left);
        ivBack.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initHeaderView() {
        // Inflated without a parent and then handed to the adapter as the list's header row, so
        // the summary scrolls together with the records.
        View header = LayoutInflater.from(mContext).inflate(R.layout.activity_relationship_header, null);
        sdvAvart = header.findViewById(R.id.sdv_Avart);
        tvUserType = header.findViewById(R.id.tv_UserType);
        tvNickname = header.findViewById(R.id.tv_Nickname);
        tvUserLevel = header.findViewById(R.id.tv_UserLevel);
        tvRebateRate = header.findViewById(R.id.tv_RebateRate);
        tvRebateHint = header.findViewById(R.id.tv_RebateHint);
        tvSettledAmount = header.findViewById(R.id.tv_SettledAmount);
        tvUnsettleAmount = header.findViewById(R.id.tv_UnsettleAmount);
        tvAccumulateAmount = header.findViewById(R.id.tv_AccumulateAmount);
        llInviteList = header.findViewById(R.id.ll_InviteList);
        tvTotalInvite = header.findViewById(R.id.tv_TotalInvite);

        mAdapter.setHeaderView(header);

        View.OnClickListener listener = createClickListener();
        header.findViewById(R.id.fl_UserRule).setOnClickListener(listener);
        header.findViewById(R.id.tv_AccumulateHint).setOnClickListener(listener);
        header.findViewById(R.id.ll_MyInvite).setOnClickListener(listener);
        header.findViewById(R.id.tv_Withdraw).setOnClickListener(listener);
        // The invite button is looked up in the activity layout rather than in the header view.
        findViewById(R.id.btn_NextStep).setOnClickListener(listener);
    }

    private void initRecycleView() {
        rvList = findViewById(R.id.rv_list);
        mAdapter = new CommissionRecAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(mAdapter);

        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.component_empty_view, rvList, false);
        // Wrap-content height keeps the empty view from filling the list, and
        // setHeaderAndEmpty(true) keeps the header shown above it when there are no records.
        emptyView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mAdapter.setEmptyView(emptyView);
        mAdapter.setHeaderAndEmpty(true);
    }

    private void initRefreshView() {
        xRefreshView = findViewById(R.id.xrv_refresh_view);
        xRefreshView.setRefreshFooter(new ClassicsFooter(mContext));
        xRefreshView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // Load-more reuses the current mPageNo, which onDataLoaded has already moved past the
            // last successful page.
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
        // Triggers onRefresh, so the first page and the header data load without user input.
        xRefreshView.autoRefresh();    // 自动刷新
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
    }

    private void loadData(){
        // Page 1 means a full refresh, so header data are reloaded along with the first page of
        // records.
        if (mPageNo == 1){
            getPresenter().queryCommission();
            getPresenter().queryInviteUser();

            UserInfoBean bean = SpfUtils.getInstance().getUserInfo();
            FrescoHelper.setImageResource(
                    UserManager.getInstance().getUserAdvert(bean.getV()), sdvAvart);
            tvNickname.setText(bean.getName());
            tvUserType.setText(UserManager.getInstance().getUserTypeDesc());
            // The level is shown as V followed by the number, e.g. a level of 3 gives V3.
            tvUserLevel.setText("V".concat(bean.getV() + ""));
        }

        getPresenter().queryCommissionRecord(mPageNo);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.fl_UserRule:        // 小宝联萌规则
                        ActivityManager.gotoWebActivity(mContext,
                                "http://www.app-host.example/group_regulation.html");
                        break;
                    case R.id.tv_AccumulateHint:        // 累计佣金提示
                        CustomDialog.showKnownDialog(getViewFragmentManager(), "累计佣金 = 已结佣金 + 待结佣金");
                        break;
                    case R.id.ll_MyInvite:      // 我的邀请
                        ActivityManager.gotoInvitedListActivity(mContext);
                        break;
                    case R.id.tv_Withdraw:       // 提现
                        // Transfers the entire cached settled balance, and the presenter replies
                        // through onCommissionOut. A balance of 0, as before onCommission first
                        // arrives or right after a transfer, only shows a toast.
                        if (mSettledAmount > 0) {
                            showLoadingDialog("");
                            getPresenter().commissionOut(mSettledAmount);
                        }else{
                            showToast("转出金额不足");
                        }
                        break;
                    case R.id.btn_NextStep:     // 立即邀请
                        ShareDialog.newInstance(false).show(getViewFragmentManager(), "");
                        break;
                }
            }
        };
    }

    /**
     * Fills the totals in the header. The rate becomes the extra commission per 100 spent, e.g. a
     * rate of 0.05 gives 5, and that figure appears both on its own and inside the hint sentence.
     */
    @Override
    public void onCommission(CommissionBean bean) {
        //佣金统计
        String rebate = MoneyUtils.formatMoneyNoSeparator(bean.getRate() * 100);
        tvRebateRate.setText(rebate);
        tvRebateHint.setText("萌友购物返现100元，您额外获得小宝联盟佣金" + rebate + "元");

        // The settled amount is cached for the withdraw click. The unsettled and accumulated
        // values get a ¥ prefix here, while the settled one does not.
        mSettledAmount = bean.getSettledAmount();
        tvSettledAmount.setText(MoneyUtils.formatMoney(mSettledAmount));
        tvUnsettleAmount.setText("¥"
                + MoneyUtils.formatMoney(bean.getUnsettleAmount()));
        tvAccumulateAmount.setText("¥"
                + MoneyUtils.formatMoney(bean.getAccumulateAmount()));
    }

    /**
     * Zeroes the settled amount locally at once, so a second tap cannot send it again. It then
     * queries the totals again, so onCommission replaces all three figures with server values.
     */
    @Override
    public void onCommissionOut() {
        showToast("已成功转入余额");
        mSettledAmount = 0;
        tvSettledAmount.setText(MoneyUtils.formatMoney(mSettledAmount));
        // 刷新佣金数据
        getPresenter().queryCommission();
    }

    /**
     * Rebuilds the invitee row from scratch on every call; removeAllViews keeps repeated refreshes
     * from stacking duplicates.
     */
    @Override
    public void onInviteUser(List<InviteUserBean> list, int total) {
        llInviteList.removeAllViews();
        // With no invitees, a centered hint fills the row and the total text is left as it was.
        if (Utils.isListEmpty(list)) {
            TextView hint = new TextView(mContext);
            hint.setText("您还没有萌友，快去邀请吧");
            hint.setTextColor(getResources().getColor(R.color.textGrayColor3));
            hint.setTextSize(12);
            hint.setGravity(Gravity.CENTER);
            llInviteList.addView(hint, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            for (InviteUserBean bean : list) {
                View view = mInflater.inflate(R.layout.item_invite_user, null);
                SimpleDraweeView sdvAvart = view.findViewById(R.id.sdv_Avart);
                TextView tvName = view.findViewById(R.id.tv_UserName);
                // Status 0 marks an invitee who is not yet active. A placeholder label, a lighter
                // gray and the default avatar are shown instead of the name and the level-based
                // avatar.
                if (bean.getStatus() == 0) {
                    tvName.setText("[待激活]");
                    tvName.setTextColor(getResources().getColor(R.color.textGrayColor1));
                    FrescoHelper.setImageResource(R.drawable.img_avart_def, sdvAvart);
                } else {
                    tvName.setTextColor(getResources().getColor(R.color.textGrayColor3));
                    FrescoHelper.setImageResource(UserManager.getInstance().getUserAdvert(bean.getV()), sdvAvart);
                    tvName.setText(bean.getName());
                }
                llInviteList.addView(view);
            }
            tvTotalInvite.setText("共 " + total + " 人");
        }
    }

    /**
     * Page 1 replaces the list and later pages append. The method reads mPageNo as the page just
     * fetched, so it must run before onDataLoaded increments it.
     */
    @Override
    public void onDataList(List<CommissionRecBean> list) {
        if (mPageNo == 1) {
            mAdapter.getData().clear();
            if (Utils.isListEmpty(list)) {
                // An empty first page still needs a notify, so the cleared list redraws and the
                // empty view appears under the header.
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
        if (!Utils.isListEmpty(list)) {
            mAdapter.addData(list);
        }
    }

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
        // Only a successful load advances the page. For example, after page 2 succeeds mPageNo
        // becomes 3, while a failure leaves it at 2 for the next load-more.
        if (isSuccess) {
            mPageNo++;
        }
    }

    @Override
    public void finish() {
        super.finish();

        //只剩当前界面时回到主页
        if (MyApplication.getInstance().isSingleActivity()) {
            ActivityManager.gotoMainActivity(mContext, MainActivity.VIEW_PAGE_TAB1);
        }
    }
}
