/*
 * Runs the first login step: the user enters a phone number, and the code checks it and asks the
 * presenter whether that number is already registered. The text watcher only gates the next button
 * by length. The click handler caches the number, checks it with Utils.isPhoneValid and calls
 * checkRegister. When the presenter answers through onCheck, the cached number and the
 * registration flag are handed to the second step. A REQUEST_CODE_LOGIN result of RESULT_OK from
 * that step closes this screen with RESULT_OK.
 */
package com.zalredor.plant.activity;

import android.content.Intent;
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
import com.zalredor.plant.contract.ILoginActContract;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.presenter.LoginActPresenterImpl;
import com.zalredor.plant.utils.Utils;

/**
 * 手机登录注册
 *
 */
public class LoginActivity extends AppBaseActivity<ILoginActContract.ILoginActPresenter>
        implements ILoginActContract.ILoginActView {

    private EditText etUserName;
    private Button btnNextStep;
    // 用mPhoneNum缓存手机号
    private String mPhoneNum;
    private RelativeLayout rlTopTitle;
    /**
     * Static, so it is shared by every instance. It is set in initViews and cleared in onDestroy,
     * so destroying any instance clears it even if another instance is still alive.
     */
    public static boolean sIsCreated = false;

    @Override
    protected void initVariables() {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        sIsCreated = true;
        etUserName = (EditText) findViewById(R.id.et_UserName);
        btnNextStep = (Button) findViewById(R.id.btn_NextStep);
        TextView tvUserProtocol = (TextView) findViewById(R.id.tv_UserProtocol);
        rlTopTitle = (RelativeLayout) findViewById(R.id.rl_TopTitle);

        // Re-evaluates the next button's enabled state on every edit of the phone field.
        etUserName.addTextChangedListener(createUserNameTextWatcher());

        // One listener serves all three clickable views and dispatches on the view id.
        View.OnClickListener li = createClickListener();
        btnNextStep.setOnClickListener(li);
        tvUserProtocol.setOnClickListener(li);
        findViewById(R.id.iv_Close).setOnClickListener(li);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Pushes the title bar down by getSystemBarHeight so it does not sit under the system bar;
        // this waits for first visibility, not initViews.
        rlTopTitle.setPadding(0, getSystemBarHeight(), 0, 0);
    }

    @Override
    protected ILoginActContract.ILoginActPresenter createPresenter() {
        return new LoginActPresenterImpl(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only after super.onDestroy, so the flag stays true during base-class teardown.
        sIsCreated = false;
    }

    @Override
    public void finish() {
        // The custom exit animation is applied after super.finish, which is the point where
        // Android expects overridePendingTransition.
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
                        // Cached at click time so onCheck forwards the number that was actually
                        // checked, even if the field is edited while the request runs.
                        mPhoneNum = etUserName.getText().toString();
                        if (checkInputValid(mPhoneNum)) {
                            showLoadingDialog("");
                            // The answer arrives asynchronously through onCheck.
                            getPresenter().checkRegister(mPhoneNum);
                        }
                        break;
                    case R.id.iv_Close:
                        onBackPressed();
                        break;
                    case R.id.tv_UserProtocol:
                        String url = "file:///android_asset/protocol.htm";
                        // Opens the bundled protocol page from the app assets rather than over the
                        // network.
                        ActivityManager.gotoWebActivity(mContext, url, 0);
                        break;
                }
            }
        };
    }

    /**
     * 用户名Edittext添加TextWatcher
     */
    private TextWatcher createUserNameTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String userName = etUserName.getText().toString();
                // 判断用户名是否符合命名规范，从而决定按钮是否置灰
                boolean isValid = !TextUtils.isEmpty(userName) && userName.length() >= 6;
                btnNextStep.setEnabled(isValid);
            }
        };
    }

    /**
     * 验证输入的手机号是否有效
     */
    private boolean checkInputValid(String phoneNum) {
        // On failure a toast is shown and no request is sent, so no loading dialog is opened.
        if (!Utils.isPhoneValid(phoneNum)) {
            // 验证输入手机号是否有效
            showToast("请输入正确的手机号码");
            return false;
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ActivityManager.REQUEST_CODE_LOGIN:
                // Any other result code, such as cancel, leaves this screen open so the user can
                // try another number.
                if (resultCode == RESULT_OK) {
                    finishWithLoginResult(true);
                }
                break;
        }
    }

    private void finishWithLoginResult(boolean isLogin) {
        // Maps true to RESULT_OK and false to RESULT_CANCELED for the activity that started this
        // one.
        setResult(isLogin ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCheck(boolean isReg) {
        // isReg selects the register or login branch of the next screen, which receives the cached
        // phone number.
        ActivityManager.gotoLoginSecActivity(mContext, isReg, mPhoneNum);
    }
}
