/*
 * The presenter's queryAccount runs the first time the screen is visible and answers through
 * onAccountInfoFetch, which fills the two amount views. The saved account and name are reread from
 * preferences on every onStart, so the withdraw button decides with current values.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.bean.AccountInfoBean;
import com.zalredor.plant.contract.IBalanceActContract;
import com.zalredor.plant.dialog.CustomDialog;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.presenter.BalanceActPresenterImpl;
import com.zalredor.plant.utils.MoneyUtils;

/**
 * 余额提现
 *
 * Shows the withdrawable balance and the frozen amount. Withdrawing requires a saved account and
 * real name; otherwise the user is sent to the binding screen.
 */
public class BalanceActivity extends AppBaseActivity<IBalanceActContract.IBalanceActPresenter> implements IBalanceActContract.IBalanceActView {

    private TextView tvTotalAccount;
    private TextView tvUnget;
    /**
     * Both are refreshed in onStart and read only by checkAliPayValid.
     */
    private String mAliPayAccount;
    private String mRealName;


    @Override
    protected void initVariables() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_balance;
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        showLoadingDialog("");
        // Queried only on first visibility, unlike the account fields that onStart rereads, so the
        // amounts are not refetched when the user returns from another screen.
        getPresenter().queryAccount();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reread on each start so that data saved while another screen was on top, such as the
        // binding screen reached from this one, is seen when the user comes back.
        mAliPayAccount = SpfUtils.getInstance().getAliPayAccount();
        mRealName = SpfUtils.getInstance().getAliPayName();
    }

    @Override
    protected IBalanceActContract.IBalanceActPresenter createPresenter() {
        return new BalanceActPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTopTitle();
        tvTotalAccount = (TextView) findViewById(R.id.tv_TotalAccount);
        tvUnget = (TextView) findViewById(R.id.tv_Unget);

        View.OnClickListener listener = createClickListener();
        findViewById(R.id.tv_RuleHint).setOnClickListener(listener);
        findViewById(R.id.btn_NextStep).setOnClickListener(listener);
    }

    private void initTopTitle() {
        TextView tvTitleName = (TextView) findViewById(R.id.tv_TitleName);
        TextView tvRight = (TextView) findViewById(R.id.tv_Right);
        tvTitleName.setText("我的余额");
        ImageView ivBack = (ImageView) findViewById(R.id.iv_Left);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvRight.setText("提现记录");
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityManager.gotoWithdrawRecordActivity(mContext);
            }
        });
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_RuleHint:
                        // Shows a one-button info dialog explaining that confirmed rebates stay
                        // frozen for 15 days before becoming withdrawable.
                        CustomDialog.showKnownDialog(getViewFragmentManager(), "订单确认收货后，返利金额进入冻结状态，15天后自动变为可提现金额");
                        break;

                    case R.id.btn_NextStep:
                        if (checkAliPayValid()) {
                            ActivityManager.gotoWithdrawActivity(mContext);
                        } else {
                            ActivityManager.gotoAliBindActivity(mContext);
                        }
                        break;
                }
            }
        };
    }

    private boolean checkAliPayValid() {
        // Both values must be non-empty, so a saved account with no name still counts as unbound
        // and sends the user to the binding screen.
        return !TextUtils.isEmpty(mAliPayAccount) && !TextUtils.isEmpty(mRealName);
    }

    @Override
    public void onAccountInfoFetch(AccountInfoBean data) {
        // Both amounts go through MoneyUtils.formatMoney; the frozen line then prefixes the
        // currency sign and a label to that formatted value.
        tvTotalAccount.setText(MoneyUtils.formatMoney(data.getBalance()));
        tvUnget.setText("含待结算金额¥" + MoneyUtils.formatMoney(data.getFrozenAmount()));
    }
}
