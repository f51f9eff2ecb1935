/*
 * Collects a real name, payment account, ID number and SMS code, and submits them through the
 * presenter to bind a withdrawal account. The phone number is read from preferences at startup and
 * displayed once the screen is first visible. Fetching a code calls the presenter, whose answer in
 * onFetchCode stores the SMS id and starts a one-second countdown that disables the fetch button.
 * Submitting happens only after checkInputValid passes, and that check requires the SMS id. The
 * countdown subscription is kept so onDestroy can stop it.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.contract.IAliBindActContract;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.presenter.AliBindActPresenterImpl;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class AliBindActivity extends AppBaseActivity<IAliBindActContract.IAliBindActPresenter> implements IAliBindActContract.IAliBindActView {
    private EditText etRealName;
    private EditText etAliAccount;
    private EditText etUserId;
    private EditText etPhoneCode;
    private TextView tvPhone;
    private Button btnFetchCode;
    private Button btnNextStep;

    private String mPhone;
    private Subscription mSubscription;
    /**
     * Empty until the presenter reports a sent code through onFetchCode. checkInputValid rejects
     * submission while it is empty, and it is sent together with the typed code when binding.
     */
    private String mSmsId;

    @Override
    protected void initVariables() {
        // Read before the views exist, so it is ready both for the fetch-code call and for
        // onFirstVisible to display.
        mPhone = SpfUtils.getInstance().getUserPhoneNum();
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_ali_bind;
    }

    @Override
    protected IAliBindActContract.IAliBindActPresenter createPresenter() {
        return new AliBindActPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTitle();

        etRealName = (EditText) findViewById(R.id.et_RealName);
        etAliAccount = (EditText) findViewById(R.id.et_AliAccount);
        etUserId = (EditText) findViewById(R.id.et_UserId);
        tvPhone = (TextView) findViewById(R.id.tv_Phone);
        etPhoneCode = (EditText) findViewById(R.id.et_PhoneCode);
        btnFetchCode = (Button) findViewById(R.id.btn_FetchCode);
        btnNextStep = (Button) findViewById(R.id.btn_NextStep);

        View.OnClickListener listener = createClickListener();
        btnNextStep.setOnClickListener(listener);
        btnFetchCode.setOnClickListener(listener);

    }

    private void initTitle() {
        LinearLayout llRoot = (LinearLayout) findViewById(R.id.rl_Title);
        TextView tvTitle = (TextView) llRoot.findViewById(R.id.tv_TitleName);
        tvTitle.setText("绑定支付宝");
        ImageView ivBack = (ImageView) llRoot.findViewById(R.id.iv_Left);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        tvPhone.setText(mPhone);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_FetchCode:
                        // The fetch button is not disabled here; it is disabled only once the
                        // countdown starts in onFetchCode, so it can be tapped again while the
                        // request is pending.
                        showLoadingDialog("");
                        getPresenter().fetchPhoneCode(mPhone);
                        break;

                    case R.id.btn_NextStep:
                        if (checkInputValid()) {
                            showLoadingDialog(null);
                            getPresenter().bindAliPayAccount(etRealName.getText().toString(), etAliAccount.getText().toString()
                                    , etUserId.getText().toString(), mSmsId, etPhoneCode.getText().toString());
                        }
                        break;
                }
            }
        };
    }

    /* 检查填写的基本内容是否合法 */
    private boolean checkInputValid() {
        String name = etRealName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast("姓名不能为空");
            return false;
        }

        String aliPayAccount = etAliAccount.getText().toString();
        if (TextUtils.isEmpty(aliPayAccount)) {
            showToast("支付宝账号不能为空");
            return false;
        }
        if (!aliPayAccount.startsWith("1") && !aliPayAccount.contains("@")) {
            showToast("支付宝账号格式错误，请重新输入");
            return false;
        }

        String userId = etUserId.getText().toString();
        if (TextUtils.isEmpty(userId)) {
            showToast("身份证号不能为空");
            return false;
        }

        // Checked before the code field, so a user who typed a code without fetching one is told
        // to fetch first.
        if (TextUtils.isEmpty(mSmsId)) {
            showToast("请先获取短信验证码");
            return false;
        }

        String code = etPhoneCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showToast("短信验证码不能为空");
            return false;
        }
        return true;
    }

    private void countdownToSendAgain(int waitTime) {
        // A wait of 0 means the SMS_DELAY_SEND_TIME integer resource is used; onFetchCode always
        // passes 0, so in practice that resource sets the delay.
        waitTime = waitTime == 0 ? getResources().getInteger(R.integer.SMS_DELAY_SEND_TIME) : waitTime;
        final int DELAY_TIME = waitTime;
        // interval emits 0, 1, 2 and so on once a second on the main thread, and take stops after
        // DELAY_TIME ticks. doOnSubscribe disables the button and shows the full count before the
        // first tick arrives.
        mSubscription = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).take(DELAY_TIME)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        btnFetchCode.setEnabled(false);
                        btnFetchCode.setText(DELAY_TIME + "秒");
                    }
                }).subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        if (btnFetchCode != null) {
                            btnFetchCode.setEnabled(true);
                            btnFetchCode.setText("重发");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (btnFetchCode != null) {
                            // Tick n shows DELAY_TIME - n - 1 seconds. With a delay of 60, the
                            // label reads 60 at subscribe, 59 on the first tick and 0 on the last,
                            // after which onCompleted re-enables the button as a resend button.
                            btnFetchCode.setText((DELAY_TIME - aLong - 1) + "秒");
                        }
                    }
                });
    }


    @Override
    public void onBindSuccess() {
        showToast("绑定成功");
        // Leaves the screen after a successful bind by the same path as the back arrow.
        onBackPressed();
    }

    @Override
    public void onFetchCode(String smsId, String code) {
        mSmsId = smsId;
        countdownToSendAgain(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its callbacks do not touch the button after the activity is
        // destroyed.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }
}
