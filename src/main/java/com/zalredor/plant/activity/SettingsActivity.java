/*
 * Settings screen that shows nickname, gender, phone, cache size, AlibcLogin authorization and the
 * bound payout account, and sends each row to a screen, a dialog or an SDK call. Row values are
 * filled once in onFirstVisible and redrawn by the handlers that change them. Nickname and gender
 * changes set mIsChange, which finish turns into RESULT_OK for the caller. Authorization goes
 * through AlibcLogin and then the presenter's tbAuthLogin, whose answer arrives in
 * onTBAuthLoginSuccess or onTBAuthLoginFailed. Logout goes through the presenter, and onLogout
 * then clears stored data and signs out of AlibcLogin before closing.
 */
package com.zalredor.plant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.contract.ISettingsActContract;
import com.zalredor.plant.dialog.CustomDialog;
import com.zalredor.plant.dialog.GenderSelDialog;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.presenter.SettingsActPresenterImpl;
import com.zalredor.plant.utils.DataCleanManager;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.utils.fresco.FrescoHelper;

/**
 * 设置
 */
public class SettingsActivity extends AppBaseActivity<ISettingsActContract.IPresenter> implements ISettingsActContract.IView {

    private View llNickname, llGender, llTaobaoAuth, llBindAliPay, llClearCache;
    private TextView tvNickname, tvGender, tvPhoneNum, tvAlipayInfo, tvCacheSize, tvTaobaoInfo;
    private SimpleDraweeView sdvTaobaoAvart;
    private TextView btnLogout;

    /**
     * True once the nickname or gender has changed on this screen; only finish reads it, to decide
     * the activity result.
     */
    private boolean mIsChange;

    @Override
    protected void initVariables() {
        mIsChange = false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_settings;
    }

    @Override
    protected ISettingsActContract.IPresenter createPresenter() {
        return new SettingsActPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTitle();
        llNickname = findViewById(R.id.ll_Nickname);
        llGender = findViewById(R.id.ll_Gender);
        llTaobaoAuth = findViewById(R.id.ll_TaobaoAuth);
        llBindAliPay = findViewById(R.id.ll_BindAliPay);
        llClearCache = findViewById(R.id.ll_ClearCache);

        tvNickname = findViewById(R.id.tv_Nickname);
        tvGender = findViewById(R.id.tv_Gender);
        tvPhoneNum = findViewById(R.id.tv_PhoneNum);
        tvTaobaoInfo = findViewById(R.id.tv_TaobaoInfo);
        tvAlipayInfo = findViewById(R.id.tv_AlipayInfo);
        tvCacheSize = findViewById(R.id.tv_CacheSize);
        sdvTaobaoAvart = findViewById(R.id.sdv_TaobaoAvart);
        btnLogout = findViewById(R.id.btn_Logout);

        View.OnClickListener listener = createClickListener();
        llNickname.setOnClickListener(listener);
        llGender.setOnClickListener(listener);
        llTaobaoAuth.setOnClickListener(listener);
        llBindAliPay.setOnClickListener(listener);
        llClearCache.setOnClickListener(listener);
        btnLogout.setOnClickListener(listener);
    }

    private void initTitle() {
        LinearLayout layout = findViewById(R.id.rl_Title);
        ((TextView) layout.findViewById(R.id.tv_TitleName)).setText("设置");
        ImageView ivBack = layout.findViewById(R.id.iv_Left);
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

        tvCacheSize.setText(getTotalCacheSize());
        setupTaobaoInfo();
        setupNickName();
        setupAliPayAccount();

        // Phone and gender are written only when non-empty, so an unset value keeps the layout's
        // default text.
        String phone = UserManager.getInstance().getPhone();
        if (!TextUtils.isEmpty(phone)) {
            tvPhoneNum.setText(phone);
        }
        String sex = UserManager.getInstance().getSexDesc();
        if (!TextUtils.isEmpty(sex)) {
            tvGender.setText(sex);
        }
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_Nickname:
                        ActivityManager.gotoNicknameModifyActivity(mContext);
                        break;
                    case R.id.ll_Gender:      // 性别选择弹窗
                        // The dialog reports the chosen text back, which updates the row and sets
                        // mIsChange; no presenter call is made for it here.
                        final GenderSelDialog dialog = new GenderSelDialog();
                        dialog.setFinishListener(new GenderSelDialog.OnFinishListener(){
                            @Override
                            public void onFinish(String sex){
                                tvGender.setText(sex);
                                mIsChange = true;
                            }
                        });
                        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
                        break;
                    case R.id.ll_TaobaoAuth:      // 淘宝授权
                        // Uses the same test as setupTaobaoInfo, so the row's label matches the
                        // action. It authorizes unless both the SDK session and the stored sync
                        // flag are present, and otherwise revokes.
                        if (!AlibcLogin.getInstance().isLogin() || !SpfUtils.getInstance().isTaobaoAuthSync()) {
                            taobaoLogin();
                        } else {
                            taobaoLogout();
                        }
                        break;
                    case R.id.ll_BindAliPay:
                        ActivityManager.gotoAliBindActivity(mContext);
                        break;
                    case R.id.ll_ClearCache:
                        // The size is read again right after clearing, so the row shows what
                        // remains.
                        clearAllCache();
                        tvCacheSize.setText(getTotalCacheSize());
                        showToast(getString(R.string.cache_is_cleared));
                        break;
                    case R.id.btn_Logout:
                        showLogoutConfirmDialog();
                        break;
                }
            }
        };
    }

    /**
     * Cancel only dismisses. Confirm dismisses, shows a loading dialog and asks the presenter to
     * log out, which replies through onLogout.
     */
    private void showLogoutConfirmDialog() {
        final CustomDialog dialog = new CustomDialog();
        dialog.setContent("您确认要退出当前账户？");
        dialog.setOnLeftClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dialog.dismiss();
            }
        });
        dialog.setLeftBtnName("取消");
        dialog.setOnRightClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dialog.dismiss();
                showLoadingDialog("");
                getPresenter().logout();
            }
        });
        dialog.setRightBtnName("确认");
        dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * The authorized state needs both the SDK login and the sync flag that onTBAuthLoginSuccess
     * sets. The avatar is made INVISIBLE rather than GONE, so it keeps its space in the row.
     */
    private void setupTaobaoInfo() {
        if (AlibcLogin.getInstance().isLogin() && SpfUtils.getInstance().isTaobaoAuthSync()) {
            sdvTaobaoAvart.setVisibility(View.VISIBLE);
            FrescoHelper.setImageUri(AlibcLogin.getInstance()
                    .getSession().avatarUrl, sdvTaobaoAvart);
            tvTaobaoInfo.setText(AlibcLogin.getInstance().getSession().nick
                    + " |  取消授权");
        } else {
            sdvTaobaoAvart.setVisibility(View.INVISIBLE);
            tvTaobaoInfo.setText("去授权");
        }
    }

    private void setupNickName() {
        String nickName = UserManager.getInstance().getUserNickname();
        if (TextUtils.isEmpty(nickName)) {
            tvNickname.setText("未设置");
        } else {
            tvNickname.setText(nickName);
        }
    }

    /**
     * Shows the bound account only when both name and account are stored. The name is masked by
     * passing 1 and its length to hideSensitiveChar, and the account goes through
     * hideSensitiveAccount; otherwise the layout text stays.
     */
    private void setupAliPayAccount() {
        String name = SpfUtils.getInstance().getAliPayName();
        String account = SpfUtils.getInstance().getAliPayAccount();
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(account)) {
            name = Utils.hideSensitiveChar(name, 1, name.length());
            tvAlipayInfo.setText(name + "("
                    + Utils.hideSensitiveAccount(account) + ")");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the nickname request is handled. Its new value arrives in the code_new_nick_name
        // extra and also marks mIsChange.
        switch (requestCode) {
            case ActivityManager.REQUEST_CODE_NICKNAME:      // 昵称修改
                if (resultCode == RESULT_OK) {
                    String nickName = data.getStringExtra("code_new_nick_name");
                    tvNickname.setText(nickName);
                    mIsChange = true;
                }
                break;
        }
    }

    private void taobaoLogin() {
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                Session session = AlibcLogin.getInstance().getSession();
                // tbId is the last six characters of the access token, e.g. a 40-character token
                // yields substring(34).
                String tbId = session.topAccessToken.substring(session.topAccessToken.length() - 6);
                showLoadingDialog("");
                // The server binds the Taobao account. Success calls onTBAuthLoginSuccess, and
                // failure calls onTBAuthLoginFailed.
                getPresenter().tbAuthLogin(session.openId, tbId);
            }

            @Override
            public void onFailure(int code, String message) {
                showToast("获取授权失败，请重试");
            }
        });
    }

    private void taobaoLogout() {
        // On success the sync flag is cleared before redrawing, so the row switches to the
        // unauthorized label and hides the avatar.
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                SpfUtils.getInstance().setIsTaobaoAuthSync(false);
                setupTaobaoInfo();
            }

            @Override
            public void onFailure(int code, String message) {
                showToast("取消授权失败，请重试");
            }
        });
    }

    private String getTotalCacheSize() {
        return DataCleanManager.getTotalCacheSize(mContext);
    }

    private void clearAllCache() {
        DataCleanManager.clearAllCache(mContext);
    }

    @Override
    public void finish() {
        if (mIsChange) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onLogout() {
        AlibcLogin.getInstance().logout(new AlibcLoginCallback(){
            @Override
            public void onSuccess(int loginResult, String openId, String userNick){
                finish();
            }

            @Override
            public void onFailure(int code, String message){

            }
        });
        SpfUtils.getInstance().logout();
    }

    @Override
    public void onTBAuthLoginSuccess() {
        Session session = AlibcLogin.getInstance().getSession();
        if (session != null) {
            SpfUtils.getInstance().setTaobaoNickName(session.nick);
            SpfUtils.getInstance().setTaobaoAvartUrl(session.avatarUrl);
            SpfUtils.getInstance().setIsTaobaoAuthSync(true);
            setupTaobaoInfo();
        }
    }

    @Override
    public void onTBAuthLoginFailed() {
        taobaoLogout();
    }
}
