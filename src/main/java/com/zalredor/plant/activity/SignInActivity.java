/*
 * Shows the user's daily sign-in screen: the number of days signed, a calendar-like SignView
 * summary, and a sign-in button that is locked once today is signed. It works with a presenter
 * through ISignInActContract. On first display it asks for the sign record and the continuous
 * count. The presenter answers through onSignRecord and onContinueSign. After a successful
 * sign-in, onSignSuccess repeats both queries so the screen is redrawn from fresh data.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.bean.SignRecordBean;
import com.zalredor.plant.contract.ISignInActContract;
import com.zalredor.plant.dialog.CustomDialog;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.presenter.SignInActPresenterImpl;
import com.zalredor.plant.utils.CalendarUtil;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.view.SignView;

import java.util.List;

/**
 * 签到页面
 */
public class SignInActivity extends AppBaseActivity<ISignInActContract.IPresenter> implements ISignInActContract.IView {
    /**
     * Filled only by onContinueSign; until the presenter answers they keep whatever the layout
     * shows.
     */
    private TextView tvContinueDay, tvTotalDay;
    private SignView signView;
    private Button btnSignIn;

    @Override
    protected void initVariables() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected ISignInActContract.IPresenter createPresenter() {
        // The presenter is given this activity as its view, so its results come back through the
        // IView callbacks below.
        return new SignInActPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        // The button's listener is attached here, but its text and enabled state are set only once
        // onSignRecord arrives.
        initTitle();
        signView = (SignView) findViewById(R.id.signView);
        tvContinueDay = (TextView) findViewById(R.id.tv_ContinueDay);
        tvTotalDay = (TextView) findViewById(R.id.tv_TotalDay);
        btnSignIn = (Button) findViewById(R.id.btn_SignIn);

        View.OnClickListener listener = createClickListener();
        findViewById(R.id.tv_RuleHint).setOnClickListener(listener);
        findViewById(R.id.iv_Question).setOnClickListener(listener);
        btnSignIn.setOnClickListener(listener);
    }

    private void initTitle() {
        // The title bar is looked up inside rl_Title, so its title and back views must be children
        // of that container in activity_sign_in.
        LinearLayout llTitle = (LinearLayout) findViewById(R.id.rl_Title);
        TextView tvTitle = (TextView) llTitle.findViewById(R.id.tv_TitleName);
        tvTitle.setText("小宝签到");
        ImageView ivBack = (ImageView) llTitle.findViewById(R.id.iv_Left);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Both queries are started together. Their answers may arrive in either order because each
        // callback updates separate views.
        showLoadingDialog("");
        getPresenter().querySignRecord();
        getPresenter().queryContinueSignTimes();
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.iv_Question:
                        // The dialog text states the same rule that onContinueSign applies with
                        // totalDays % 365.
                        CustomDialog.showKnownDialog(getViewFragmentManager(), "连续签到天数 = 累计连续签到天数 % 365");
                        break;
                    case R.id.tv_RuleHint:
                        ActivityManager.gotoWebActivity(mContext, "http://www.app-site.example/checkin_regulation.html");
                        break;
                    case R.id.btn_SignIn:
                        // The button is not disabled here. It is only locked after onSignRecord
                        // sees today's record, so a second tap before that reaches the presenter
                        // again.
                        getPresenter().signIn();
                        break;
                }
            }
        };
    }

    @Override
    public void onContinueSign(int totalDays) {
        // The day count wraps each 365 days; for example, 400 total days shows 35 continuous days
        // and 400 total.
        int continueDays = totalDays % 365;
        tvContinueDay.setText(String.valueOf(continueDays));
        tvTotalDay.setText(String.valueOf(totalDays));
        signView.setupSummary(totalDays);
    }

    @Override
    public void onSignSuccess() {
        // Re-querying instead of editing the views locally keeps the button state and counts
        // matching the presenter's data.
        getPresenter().querySignRecord();
        getPresenter().queryContinueSignTimes();
    }

    @Override
    public void onSignRecord(List<SignRecordBean> signRecordBeans) {
        // Today is taken from the stored server time rather than the device clock, formatted as
        // yyyyMMdd to match the signDate strings.
        long nowTime = SpfUtils.getInstance().getServerTime();
        String currentDate = CalendarUtil.dateToString("yyyyMMdd", nowTime);
        if (Utils.isListNotEmpty(signRecordBeans)) {
            // Only the first record is checked, so the list is expected to come newest first; an
            // older record in that spot leaves the button enabled.
            SignRecordBean signRecordBean = signRecordBeans.get(0);
            if (signRecordBean.getSignDate().equalsIgnoreCase(currentDate)) {
                btnSignIn.setText("已签到");
                btnSignIn.setEnabled(false);
            } else {
                btnSignIn.setText("签    到");
                btnSignIn.setEnabled(true);
            }
        } else {
            btnSignIn.setText("签    到");
            btnSignIn.setEnabled(true);
        }
    }
}
