/*
 * Shows a goods detail screen made of two fragments, each given the goods id and URL, with a
 * bottom bar to favour, buy, visit the shop and share. Goods data arrives through onGoodsBean,
 * which stores it and syncs the favour box, or through onNoGoods, which offers to leave or to open
 * the item on Taobao. Buying needs app login, then a Taobao login and a stored auth flag. Without
 * both, taobaoLogin runs the Taobao login and sends its details to the presenter, and
 * onTBAuthLoginSuccess saves the flag and clicks buy again. The buy path ends in getRebateGoods,
 * and onGetRebateGoods opens the URL and pid it returns.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.bean.TkGoodsBean;
import com.zalredor.plant.contract.IGoodsDetailActContract;
import com.zalredor.plant.dialog.CustomDialog;
import com.zalredor.plant.fragment.GoodsDetailFirstFragment;
import com.zalredor.plant.fragment.GoodsDetailSecondFragment;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.manager.AliApiManager;
import com.zalredor.plant.manager.FavorManager;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.presenter.GoodsDetailActPresenterImpl;

import java.util.List;

/**
 * 展示商品详情
 */
public class GoodsDetailActivity extends AppBaseActivity<IGoodsDetailActContract.IPresenter> implements IGoodsDetailActContract.IView {

    /**
     * Used both as intent extra keys and as fragment argument keys, so the fragments read the same
     * names.
     */
    public static final String INPUT_GOODS_ID = "input_goods_id";
    public static final String INPUT_GOODS_URL = "input_goods_url";

    private String mGoodsId;
    private String mGoodsUrl;
    private TkGoodsBean mGoodsBean;

    /**
     * Taken from FavorManager once, changed in place on each favour click and written back with
     * setFavorList.
     */
    private List<TkGoodsBean> mFavorList; // 收藏列表

    protected FragmentManager mFragmentManager;
    /**
     * Tags of the added fragments. An empty value means that fragment has not been added yet.
     */
    private String mFirstFragmentName;
    private String mSecondFragmentName;

    private TextView tvTitleName;
    private CheckBox cbFavor; // 收藏标签
    private TextView tvBuy; // 购买标签

    private CustomDialog mDialog;

    @Override
    protected IGoodsDetailActContract.IPresenter createPresenter() {
        return new GoodsDetailActPresenterImpl(this);
    }

    @Override
    protected void initVariables() {
        // initFragments and gotoShop both go through this manager.
        mFragmentManager = getViewFragmentManager();
        mGoodsId = getIntent().getStringExtra(INPUT_GOODS_ID);
        mGoodsUrl = getIntent().getStringExtra(INPUT_GOODS_URL);

        mFavorList = FavorManager.getInstance().getFavorList();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods_detail;
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTopTitle();
        initFragments();

        cbFavor = (CheckBox) findViewById(R.id.cb_Favor);
        tvBuy = (TextView) findViewById(R.id.tv_Buy);

        View.OnClickListener clickListener = createClickListener();
        tvBuy.setOnClickListener(clickListener);
        findViewById(R.id.tv_Shop).setOnClickListener(clickListener);
        findViewById(R.id.tv_Share).setOnClickListener(clickListener);
        cbFavor.setOnClickListener(clickListener);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
    }

    private void initTopTitle() {
        tvTitleName = (TextView) findViewById(R.id.tv_TitleName);
        tvTitleName.setText("商品详情");
        ImageView ivBack = (ImageView) findViewById(R.id.iv_Left);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.cb_Favor:
                        if (mGoodsBean != null) {
                            // A CheckBox toggles before its click listener runs, so isChecked
                            // already gives the new state. A new favourite goes to the front of
                            // the list.
                            if (cbFavor.isChecked()) {
                                mFavorList.add(0, mGoodsBean);
                            } else {
                                // Removal here and the contains check in onGoodsBean both depend
                                // on TkGoodsBean equality.
                                mFavorList.remove(mGoodsBean);
                            }
                        }
                        // The list is saved even when mGoodsBean is still null, and in that case
                        // it is unchanged.
                        FavorManager.getInstance().setFavorList(mFavorList);
                        break;
                    case R.id.tv_Buy:
                        if (UserManager.getInstance().checkLoginValid(mContext)) { // 是否登录
                            // 去淘宝下单
                            if(AlibcLogin.getInstance().isLogin() &&
                                    SpfUtils.getInstance().isTaobaoAuthSync()) { // 已登录，并且已经授权
                                // The loading dialog covers the rebate request.
                                showLoadingDialog("");
                                getPresenter().getRebateGoods(mGoodsId);
                            } else {
                                // Without a Taobao login or the auth flag, the user logs in first;
                                // onTBAuthLoginSuccess then clicks buy again.
                                taobaoLogin();
                            }
                        }
                        break;
                    case R.id.tv_Share:
                        if (UserManager.getInstance().checkLoginValid(mContext)) { // 是否登录
                            // Sharing waits until the goods data has arrived.
                            if (mGoodsBean != null) {
                                // 分享赚
                                ActivityManager.gotoGoodsShareActivity(mContext, mGoodsBean);
                            }
                        }
                        break;
                    case R.id.tv_Shop:
                        // 去店铺逛逛
                        gotoShop();
                        break;
                }
            }
        };
    }

    private void initFragments() {
        // These guards add each fragment only once per activity instance.
        if (TextUtils.isEmpty(mFirstFragmentName)) {
            Fragment fragment = getFirstFragment();
            mFirstFragmentName = fragment.getClass().getSimpleName();
            // The tag is the fragment's simple class name, which gotoShop uses to find the
            // fragment again.
            mFragmentManager.beginTransaction().add(R.id.fl_FragmentFirst, fragment, mFirstFragmentName).commit();
        }

        if (TextUtils.isEmpty(mSecondFragmentName)) {
            Fragment fragment = getSecondFragment();
            mSecondFragmentName = fragment.getClass().getSimpleName();
            mFragmentManager.beginTransaction().add(R.id.fl_FragmentSecond, fragment, mSecondFragmentName).commit();
        }
    }

    /**
     * 获取要管理的fragment
     */
    protected Fragment getFirstFragment() {
        Fragment fragment = new GoodsDetailFirstFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INPUT_GOODS_ID, mGoodsId);
        bundle.putString(INPUT_GOODS_URL, mGoodsUrl);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * 获取要管理的fragment
     */
    protected Fragment getSecondFragment() {
        Fragment fragment = new GoodsDetailSecondFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INPUT_GOODS_ID, mGoodsId);
        bundle.putString(INPUT_GOODS_URL, mGoodsUrl);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void gotoShop() {
        GoodsDetailFirstFragment fragment = (GoodsDetailFirstFragment) mFragmentManager
                .findFragmentByTag(GoodsDetailFirstFragment.class.getSimpleName());
        // This is null if the first fragment is not in the manager, and the shop tap then does
        // nothing.
        if (fragment != null) {
            fragment.gotoShop();
        }
    }

    public void gotoTaobao() {
        // Reuses the buy branch, so every login check runs again before ordering.
        tvBuy.performClick();
    }

    public void onGoodsBean(TkGoodsBean tkGoodsBean) {
        mGoodsBean = tkGoodsBean;
        // The favour box shows whether this goods is already in the saved list.
        cbFavor.setChecked(mFavorList.contains(mGoodsBean));
    }

    public void onNoGoods() {
        // A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
        if (mDialog == null || mDialog.getDialog() == null ||
                !mDialog.getDialog().isShowing()) {
            mDialog = new CustomDialog();
            mDialog.setTitle("温馨提示");
            mDialog.setContent("您选择的商品没有优惠券和返现哦");

            mDialog.setOnLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    finish();
                }
            });
            mDialog.setLeftBtnName("返回");

            mDialog.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like the left button, this closes the screen, then it also opens the goods
                    // URL.
                    mDialog.dismiss();
                    finish();
                    // 去淘宝
                    AliApiManager.openGoodsUrlDetail(mContext, mGoodsUrl, "YOUR_TAOBAO_PID");
                }
            });
            mDialog.setRightBtnName("去淘宝");

            mDialog.show(getViewFragmentManager(), mDialog.getClass().getSimpleName());
        }
    }

    @Override
    public void onGetRebateGoods(String goodsUrl, String pid) {
        // Opens the goods with the URL and pid that the presenter returned for the rebate.
        AliApiManager.openGoodsUrlDetail(mContext, goodsUrl, pid);
    }

    private void taobaoLogin() {
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                //获取淘宝用户上下文
                Session session = AlibcLogin.getInstance().getSession();
                // The last six characters of the access token are sent as tbId together with the
                // openId.
                String tbId = session.topAccessToken.substring(session.topAccessToken.length()-6);
                showLoadingDialog("");
                getPresenter().tbAuthLogin(session.openId, tbId);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                showToast("获取授权失败，请重试");
            }
        });
    }

    @Override
    public void onTBAuthLoginSuccess() {
        Session session = AlibcLogin.getInstance().getSession();
        // Without a session, nothing is saved and no order starts.
        if(session != null) {
            SpfUtils.getInstance().setTaobaoNickName(session.nick);
            SpfUtils.getInstance().setTaobaoAvartUrl(session.avatarUrl);
            // This flag meets the auth half of the buy check, so gotoTaobao can go on to request
            // the rebate goods.
            SpfUtils.getInstance().setIsTaobaoAuthSync(true);
            // 去下单
            gotoTaobao();
        }
    }

    @Override
    public void onTBAuthLoginFailed() {
        // Clearing the flag makes the next buy tap start the Taobao login again.
        SpfUtils.getInstance().setIsTaobaoAuthSync(false);
    }

}
