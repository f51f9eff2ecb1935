/*
 * Runs the second login step: an SMS code is requested for the phone number passed in, and then
 * the user either logs in or registers with an invite code. The phone number and registration flag
 * are read from intent extras before the views are built. On first visibility a code request
 * starts automatically. The presenter's onFetchCode stores the SMS id and starts a one-second
 * countdown that keeps the fetch button disabled until it ends. Next requires that SMS id and a
 * non-empty code. On success a LoginResultEvent is posted on RxBus and the screen closes with
 * RESULT_OK.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.contract.ILoginSecActContract;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.presenter.LoginSecActPresenterImpl;
import com.zalredor.plant.rx.RxBus;
import com.zalredor.plant.rx.event.LoginResultEvent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * 手机登录注册
 *
 */
public class LoginSecActivity extends AppBaseActivity<ILoginSecActContract.ILoginSecActPresenter>
        implements ILoginSecActContract.ILoginSecActView {

    private EditText etPhoneCode;
    private EditText etInviteCode;
    private Button btnNextStep;
    private RelativeLayout rlTopTitle;
    // 获取手机验证码
    private Button btnFetchCode;

    // 用mSmsId缓存短信验证id(mSmsId)
    private String mSmsId;

    /**
     * Holds the running countdown so onDestroy can stop it; it is replaced each time a countdown
     * starts.
     */
    private Subscription mSubscription;
    // 手机号信息
    private String mPhoneNum;
    // 是否走注册流程
    private boolean mIsReg;

    private View llInviteCode;

    /**
     * Intent extra keys that the starter of this screen must fill; a missing registration flag
     * defaults to login.
     */
    public static final String INPUT_PHONE_NUM = "input_phone_num";
    public static final String INPUT_IS_REG = "input_is_reg";

    @Override
    protected void initVariables() {
        // Read in initVariables because initViews needs mIsReg to decide whether the invite-code
        // row is shown.
        mPhoneNum = getIntent().getStringExtra(INPUT_PHONE_NUM);
        mIsReg = getIntent().getBooleanExtra(INPUT_IS_REG, false);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login_sec;
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        llInviteCode = findViewById(R.id.ll_InviteCode);
        etInviteCode = (EditText) findViewById(R.id.et_InviteCode);
        btnFetchCode = (Button) findViewById(R.id.btn_FetchCode);
        btnNextStep = (Button) findViewById(R.id.btn_NextStep);
        etPhoneCode = (EditText) findViewById(R.id.et_PhoneCode);
        rlTopTitle = (RelativeLayout) findViewById(R.id.rl_TopTitle);
        TextView tvUserProtocol = (TextView) findViewById(R.id.tv_UserProtocol);

        // Gates the next button on a non-empty verification code.
        etPhoneCode.addTextChangedListener(createUserPsdTextWatcher());

        View.OnClickListener li = createClickListener();
        btnNextStep.setOnClickListener(li);
        tvUserProtocol.setOnClickListener(li);
        findViewById(R.id.tv_Privacy).setOnClickListener(li);
        findViewById(R.id.iv_Close).setOnClickListener(li);
        btnFetchCode.setOnClickListener(li);

        // INVISIBLE rather than GONE, so the row keeps its space and the layout looks the same in
        // both flows.
        if (!mIsReg) {
            llInviteCode.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected ILoginSecActContract.ILoginSecActPresenter createPresenter() {
        return new LoginSecActPresenterImpl(this);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        rlTopTitle.setPadding(0, getSystemBarHeight(), 0, 0);
        // Simulates a tap so the first SMS code is requested without user action; this runs
        // through the same click path, including the loading dialog.
        btnFetchCode.performClick();
        // Focuses the code field so the user can type the code as soon as it arrives.
        etPhoneCode.requestFocus();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks do not touch this screen's views after it is
        // destroyed.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    @Override
    public void finish() {
        // overridePendingTransition is applied after super.finish so the slide-down exit animation
        // replaces the default one.
        super.finish();
        // 返回点击返回键页面下移退出动画
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_to_bottom);
    }

    /**
     * 页面按钮点击
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_NextStep:
                        // checkNextValid shows its own toast on failure, so the loading dialog
                        // opens only when a request will really be sent.
                        if (checkNextValid()) {
                            showLoadingDialog("");
                            // The invite code is sent only in the register flow; an empty invite
                            // code is passed through unchecked.
                            if (mIsReg) {
                                // 注册
                                String inviteCode = etInviteCode.getText().toString();
                                getPresenter().register(mPhoneNum, inviteCode, mSmsId, etPhoneCode.getText().toString());
                            } else {
                                // 登录
                                getPresenter().login(mPhoneNum, mSmsId, etPhoneCode.getText().toString());
                            }
                        }
                        break;
                    case R.id.iv_Close:
                        onBackPressed();
                        break;
                    case R.id.tv_UserProtocol:
                        String protocolUrl = "http://www.app.example/user_protocol.htm";
                        // Both legal pages open in the in-app web screen through the two-argument
                        // gotoWebActivity overload.
                        ActivityManager.gotoWebActivity(mContext, protocolUrl);
                        break;
                    case R.id.tv_Privacy:
                        String privacyUrl = "http://www.app.example/privacy.htm";
                        ActivityManager.gotoWebActivity(mContext, privacyUrl);
                        break;
                    case R.id.btn_FetchCode:
                        showLoadingDialog("");
                        // Each fetch sends the stored phone number; the reply comes back through
                        // onFetchCode, which starts the countdown.
                        getPresenter().fetchPhoneCode(mPhoneNum);
                        break;
                }
            }
        };
    }

    /**
     * 验证码EditText添加TextWatcher
     */
    private TextWatcher createUserPsdTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneCode = etPhoneCode.getText().toString();
                // 判断验证码是否为空，从而决定按钮是否置灰
                boolean isValid = !TextUtils.isEmpty(phoneCode);
                btnNextStep.setEnabled(isValid);
            }
        };
    }

    /**
     * 验证输入是否有效
     */
    private boolean checkNextValid() {
        // 验证是否已获取短信验证码
        if (TextUtils.isEmpty(mSmsId)) {
            showToast("请先获取短信验证码");
            return false;
        }
        String phoneCode = etPhoneCode.getText().toString();
        if (TextUtils.isEmpty(phoneCode)) {
            showToast("请输入手机验证码");
            return false;
        }

        return true;
    }

    private void countdownToSendAgain(int delayTime) {
        // Zero means "use the default", which is read from the SMS_DELAY_SEND_TIME integer
        // resource.
        if (delayTime == 0) {
            delayTime = getResources().getInteger(R.integer.SMS_DELAY_SEND_TIME);
        }

        // Copied to a final local so the anonymous callbacks below can read it.
        final int DELAY_TIME = delayTime;
        // Emits 0, 1, 2, … once per second on the main thread, so the callbacks can change the
        // button directly; take stops it after delayTime ticks.
        mSubscription = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .take(delayTime)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs when the countdown is subscribed, so the button is disabled and
                        // shows the full count before the first tick arrives.
                        btnFetchCode.setEnabled(false);
                        btnFetchCode.setText(DELAY_TIME + "秒");
                    }
                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        if (btnFetchCode != null) {
                            // Re-enables fetching once every tick has fired and changes the label
                            // to a resend prompt.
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
                            // With a delay of 60, tick 0 shows 59 and the last tick, 59, shows 0,
                            // followed by onCompleted.
                            btnFetchCode.setText((DELAY_TIME - aLong - 1) + "秒");
                        }
                    }
                });
    }

    private void finishWithLoginResult(boolean isLogin) {
        setResult(isLogin ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public void onFetchCode(String smsId, String code) {
        // The SMS id is stored before the countdown starts; checkNextValid needs it before Next
        // can send anything.
        mSmsId = smsId;
        countdownToSendAgain(0);
    }

    @Override
    public void onLoginSuccess(boolean isFirstRegister) {
        // The event is posted before finish, so listeners on RxBus hear of the login even if they
        // are not the activity that started this screen.
        RxBus.getDefault().post(new LoginResultEvent(true, isFirstRegister));
        finishWithLoginResult(true);
    }
}
