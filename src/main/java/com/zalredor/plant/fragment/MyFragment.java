/*
 * Builds the profile screen, which shows either a login prompt or the user's nickname, member
 * code, type, level, balance and level image, plus entry rows that open other screens. Whenever
 * the fragment becomes visible, updateLoginStatus picks the panel and asks the presenter only for
 * data that is not cached. The presenter replies through onUserInfoFetch, onAdvertFetch and
 * onAccountInfoFetch. These store mUserInfo and mActivityInfo and fill the views. One shared click
 * listener routes every entry by view id, and several entries first pass UserManager's login
 * check. OK results from the login and settings screens refresh the shown data.
 */
package com.zalredor.plant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseFragment;
import com.zalredor.plant.bean.AccountInfoBean;
import com.zalredor.plant.bean.CoinBean;
import com.zalredor.plant.bean.LinkBean;
import com.zalredor.plant.bean.UserInfoBean;
import com.zalredor.plant.contract.IMyFragContract;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.presenter.MyFragPresenterImpl;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.utils.fresco.FrescoHelper;

public class MyFragment extends AppBaseFragment<IMyFragContract.IPresenter>
    implements IMyFragContract.IView {

    private LinearLayout llAccountSet;
    private LinearLayout llGuide;
    private LinearLayout llMyFavor;
    private LinearLayout llAbout;
    /**
     * Cached user profile. It is null until fetched and is cleared on logout, which makes the next
     * logged-in visibility fetch it again. The member-code copy also reads it.
     */
    private UserInfoBean mUserInfo;
    /**
     * Cached activity banner. It is kept across logout, and once set, updateLoginStatus stops
     * requesting the advert.
     */
    private LinkBean mActivityInfo;

    private View llLogined;
    private View tvToLogin;
    private TextView tvNickname;
    private View llPlantId;
    private TextView tvPlantId;
    private SimpleDraweeView sdvPlantActivity;
    private TextView tvUserType;
    private TextView tvBalance;
    private TextView tvUserLevel;
    /**
     * Shows the level image from UserManager while logged in, and the default avatar drawable
     * after logout.
     */
    private SimpleDraweeView sdvAdvert;

    private View ivTitleArea;

    @Override
    protected IMyFragContract.IPresenter createPresenter() {
        return new MyFragPresenterImpl(this);
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        ivTitleArea = view.findViewById(R.id.iv_TitleArea);

        // 登录区域
        tvToLogin = view.findViewById(R.id.tv_ToLogin);
        llLogined = view.findViewById(R.id.ll_Logined);
        tvNickname = (TextView) view.findViewById(R.id.tv_Nickname);
        tvUserType = (TextView) view.findViewById(R.id.tv_UserType);
        tvPlantId = (TextView) view.findViewById(R.id.tv_PlantId);
        tvBalance = (TextView) view.findViewById(R.id.tv_Balance);
        sdvAdvert = (SimpleDraweeView) view.findViewById(R.id.sdv_Advert);
        tvUserLevel = (TextView) view.findViewById(R.id.tv_UserLevel);
        llPlantId = view.findViewById(R.id.ll_PlantId);
        sdvPlantActivity = (SimpleDraweeView) view.findViewById(R.id.sdv_PlantActivity);



        // This must run before the listeners below are attached, because it is what assigns
        // llAccountSet, llGuide, llMyFavor and llAbout.
        initItems(view);

        // 添加点击事件
        View.OnClickListener listener = createClickListener();
        llAccountSet.setOnClickListener(listener);
        llAbout.setOnClickListener(listener);
        llGuide.setOnClickListener(listener);
        llMyFavor.setOnClickListener(listener);
        tvToLogin.setOnClickListener(listener);
        llPlantId.setOnClickListener(listener);
        sdvPlantActivity.setOnClickListener(listener);

        // These views are only needed for clicks, so they are looked up in place and not kept in
        // fields.
        view.findViewById(R.id.fl_OrderFind).setOnClickListener(listener);
        view.findViewById(R.id.ll_Balance).setOnClickListener(listener);
        view.findViewById(R.id.fl_MyOrder).setOnClickListener(listener);
        view.findViewById(R.id.fl_Invite).setOnClickListener(listener);
        view.findViewById(R.id.fl_CapitalFlow).setOnClickListener(listener);
        view.findViewById(R.id.ll_PlantRule).setOnClickListener(listener);
        view.findViewById(R.id.ll_SignIn).setOnClickListener(listener);
    }



    @Override
    protected void onFirstUserVisible() {
        updateLoginStatus();
        // Top padding equal to the system bar height keeps the title content below the bar.
        ivTitleArea.setPadding(0,getSystemBarHeight(),0,0);
    }

    @Override
    protected void onUserVisible() {
        updateLoginStatus();
    }

    private void initItems(View view) {
        llAccountSet = (LinearLayout) view.findViewById(R.id.ll_AccountSet);
        llGuide = (LinearLayout) view.findViewById(R.id.ll_Guide);
        llMyFavor = (LinearLayout) view.findViewById(R.id.ll_MyFavor);
        llAbout = (LinearLayout) view.findViewById(R.id.ll_About);

        setupItemName(llAccountSet, "账户设置", R.drawable.ic_account_set);
        setupItemName(llGuide, "新手教程", R.drawable.ic_guide);
        setupItemName(llMyFavor, "我的收藏", R.drawable.ic_my_favor);
        setupItemName(llAbout, "联系我们", R.drawable.ic_about);
    }

    /**
     * Each entry row is the same layout holding tv_ItemName and iv_LeftIcon, so one helper fills
     * the label and the icon.
     */
    private void setupItemName(LinearLayout linearLayout, String name, int imgResId) {
        TextView tvTitle = (TextView) linearLayout.findViewById(R.id.tv_ItemName);
        tvTitle.setText(name);
        ImageView ivIcon = (ImageView) linearLayout.findViewById(R.id.iv_LeftIcon);
        ivIcon.setImageResource(imgResId);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_ToLogin:
                        ActivityManager.gotoLoginActivity(mContext);
                        break;
                    case R.id.fl_CapitalFlow:
                        if (UserManager.getInstance().checkLoginValid(mContext)) {
                            ActivityManager.gotoCapitalFlowActivity(mContext);
                        }
                        break;
                    case R.id.fl_Invite:
                        if (UserManager.getInstance().checkLoginValid(mContext)) {
                            ActivityManager.gotoRelationshipActivity(mContext);
                        }
                        break;
                    case R.id.fl_MyOrder:
                        if (UserManager.getInstance().checkLoginValid(mContext)) {
                            ActivityManager.gotoMyOrderActivity(mContext, 0);
                        }
                        break;
                    case R.id.fl_OrderFind:
                        if (UserManager.getInstance().checkLoginValid(mContext)) {
                            ActivityManager.gotoUploadOrderActivity(mContext);
                        }
                        break;
                    case R.id.ll_About:
                        ActivityManager.gotoAboutUsActivity(mContext);
                        break;
                    case R.id.ll_AccountSet:
                        if (UserManager.getInstance().checkLoginValid(mContext)) {
                            ActivityManager.gotoSettingsActivity(mContext);
                        }
                        break;
                    case R.id.ll_Balance:
                        if (UserManager.getInstance().checkLoginValid(mContext)) {
                            ActivityManager.gotoBalanceActivity(mContext);
                        }
                        break;
                    case R.id.ll_Guide:
                        ActivityManager.gotoWebActivity(mContext, "http://www.app.example/new_navigation.html");
                        break;
                    case R.id.ll_MyFavor:
                        ActivityManager.gotoMyFavorActivity(mContext);
                        break;
                    case R.id.ll_PlantId:
                        // Copying needs the fetched profile. Before onUserInfoFetch or after
                        // logout, a click does nothing.
                        if (mUserInfo != null) {
                            Utils.copy(mContext, mUserInfo.getMemberCode());
                            showToast("小宝编号已复制");
                        }
                        break;
                    case R.id.ll_PlantRule:
                        ActivityManager.gotoWebActivity(mContext, "http://www.app.example/user_regulation.html");
                        break;
                    case R.id.ll_SignIn:
                        ActivityManager.gotoSignInActivity(mContext);
                        break;
                    case R.id.sdv_PlantActivity:
                        // The click is ignored until onAdvertFetch has stored a banner to take its
                        // link from.
                        if (mActivityInfo != null) {
                            ActivityManager.gotoWebActivity(mContext, mActivityInfo.getLink());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ActivityManager.REQUEST_CODE_LOGIN:
                if (resultCode == Activity.RESULT_OK) {
                    updateLoginStatus();
                }
                break;
            case ActivityManager.REQUEST_CODE_SETTINGS:
                if (resultCode == Activity.RESULT_OK) {
                    // After settings return OK, both the profile and the banner are requested
                    // again even if cached, so changed values replace the cached ones.
                    getPresenter().queryUserInfo();
                    getPresenter().queryAdvert();
                }
                break;
            default:
                break;
        }
    }

    /**
     * While logged in, the profile is requested only if it is not cached. The banner is requested
     * only once the profile is cached and the banner is still missing. The balance is requested on
     * every call. For example, the first visible call requests the profile and the account. The
     * second requests the banner and the account. Later calls request only the account. When
     * logged out, the cached profile is dropped, the banner is still fetched if missing, and the
     * level image and balance go back to their defaults.
     */
    private void updateLoginStatus() {
        if (UserManager.getInstance().isLogin()) {
            tvToLogin.setVisibility(View.GONE);
            llLogined.setVisibility(View.VISIBLE);
            llPlantId.setVisibility(View.VISIBLE);

            if (mUserInfo == null) {
                getPresenter().queryUserInfo();
            } else if (mActivityInfo == null) {
                getPresenter().queryAdvert();
            }

            getPresenter().queryAccount();
        } else {
            mUserInfo = null;
            tvToLogin.setVisibility(View.VISIBLE);
            llLogined.setVisibility(View.GONE);
            llPlantId.setVisibility(View.INVISIBLE);

            if (mActivityInfo == null) {
                getPresenter().queryAdvert();
            }

            FrescoHelper.setImageResource(R.drawable.img_avart_def, sdvAdvert);
            tvBalance.setText("¥0.00");
        }
    }

    @Override
    public void onAdvertFetch(LinkBean bean) {
        mActivityInfo = bean;
        // The bean is cached even when its image URL is empty. The banner is then hidden and will
        // not be requested again by updateLoginStatus.
        if (!TextUtils.isEmpty(bean.getImgUrl())) {
            sdvPlantActivity.setVisibility(View.VISIBLE);
            FrescoHelper.setImageUri(bean.getImgUrl(), sdvPlantActivity);
        } else {
            sdvPlantActivity.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUserInfoFetch(UserInfoBean bean) {
        mUserInfo = bean;
        tvPlantId.setText(bean.getMemberCode());
        tvNickname.setText(bean.getName());
        // The type text comes from UserManager, not from the fetched bean.
        tvUserType.setText(UserManager.getInstance().getUserTypeDesc());
        // The level prefixes the bean's value, so a value of 3 shows as "Lv3". The same value
        // picks the image shown in sdvAdvert.
        tvUserLevel.setText("Lv" + bean.getV());
        FrescoHelper.setImageResource(UserManager.getInstance().getUserAdvert(bean.getV()), sdvAdvert);
    }

    @Override
    public void onAccountInfoFetch(AccountInfoBean bean) {
        // The balance text is the currency sign followed by MoneyUtils' formatting of the raw
        // balance.
        tvBalance.setText("¥" + MoneyUtils.formatMoney(bean.getBalance()));
    }

    @Override
    public void onCoinFetch(CoinBean bean) {

    }
}
