/*
 * Offers two membership products to buy. On first visibility it fills a header from the stored
 * user info, shows a loading dialog and asks the presenter for the member goods list. onDataLoad
 * treats the first item as the full product and the second as the half product, and shows each
 * one's sale price, struck-through original price and description. Tapping either card opens the
 * pay screen with that item's id, but only after the list has loaded. The protocol row opens a web
 * page.
 */
package com.zalredor.plant.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.bean.MemberGoodsBean;
import com.zalredor.plant.bean.UserInfoBean;
import com.zalredor.plant.contract.IPlanterGetActContract;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.presenter.PlanterGetActPresenterImpl;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.utils.fresco.FrescoHelper;

import java.util.List;

public class PlanterGetActivity extends AppBaseActivity<IPlanterGetActContract.IPresenter> implements IPlanterGetActContract.IView {
    /**
     * Both stay null until onDataLoad fills them, and the click handlers check for null, so a tap
     * on a card before the data arrives does nothing.
     */
    private MemberGoodsBean mHalfVipInfo;
    private MemberGoodsBean mVipInfo;
    private SimpleDraweeView sdvAdvert;
    private TextView tvGoodsDesc;
    private TextView tvHalfGoodsDesc;
    private TextView tvHalfVipOriPrice;
    private TextView tvHalfVipPrice;
    private TextView tvNickname;
    private TextView tvUserLevel;
    private TextView tvVipOriPrice;
    private TextView tvVipPrice;

    @Override
    protected void initVariables() {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_planter_get;
    }

    @Override
    protected IPlanterGetActContract.IPresenter createPresenter() {
        return new PlanterGetActPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTitle();
        sdvAdvert = (SimpleDraweeView) findViewById(R.id.sdv_Advert);
        tvNickname = (TextView) findViewById(R.id.tv_Nickname);
        tvUserLevel = (TextView) findViewById(R.id.tv_UserLevel);
        tvVipPrice = (TextView) findViewById(R.id.tv_VipPrice);
        tvHalfVipPrice = (TextView) findViewById(R.id.tv_HalfVipPrice);
        tvVipOriPrice = (TextView) findViewById(R.id.tv_VipOriPrice);
        tvHalfVipOriPrice = (TextView) findViewById(R.id.tv_HalfVipOriPrice);
        tvGoodsDesc = (TextView) findViewById(R.id.tv_GoodsDesc);
        tvHalfGoodsDesc = (TextView) findViewById(R.id.tv_HalfGoodsDesc);
        View.OnClickListener clickListener = createClickListener();
        findViewById(R.id.ll_UserProtocol).setOnClickListener(clickListener);
        findViewById(R.id.rl_SkyVip).setOnClickListener(clickListener);
        findViewById(R.id.rl_HalfSkyVip).setOnClickListener(clickListener);
    }

    private void initTitle() {
        LinearLayout llTitle = (LinearLayout) findViewById(R.id.rl_Title);
        ((TextView) llTitle.findViewById(R.id.tv_TitleName)).setText("成为星空居民");
        ((ImageView) llTitle.findViewById(R.id.iv_Left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The stored user info is used without a null check, so it must already be saved when this
        // screen becomes visible.
        UserInfoBean userInfoBean = SpfUtils.getInstance().getUserInfo();
        // The advert image is chosen from the user's level value.
        FrescoHelper.setImageResource(UserManager.getInstance().getUserAdvert(userInfoBean.getV()), sdvAdvert);
        tvNickname.setText(userInfoBean.getName());
        // The level is shown with a "V" prefix, so level 3 displays as "V3".
        tvUserLevel.setText("V" + userInfoBean.getV());
        showLoadingDialog("");
        getPresenter().queryMemberGoodsList();
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_UserProtocol:
                        ActivityManager.gotoWebActivity(mContext, "http://www.vendor-site.example/svip_protocol.htm");
                        return;
                    case R.id.rl_HalfSkyVip:
                        if (mHalfVipInfo != null) {
                            // Only the goods id is passed. The remaining arguments are empty
                            // strings and 0.
                            ActivityManager.gotoGroceryPayActivity(mContext, mHalfVipInfo.getId(), "", "", 0);
                            return;
                        }
                        return;
                    case R.id.rl_SkyVip:
                        if (mVipInfo != null) {
                            ActivityManager.gotoGroceryPayActivity(mContext, mVipInfo.getId(), "", "", 0);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        };
    }

    @Override
    public void onDataLoad(List<MemberGoodsBean> list) {
        // An empty list leaves both products null, so the views keep their layout defaults and
        // both cards ignore taps.
        if (!Utils.isListEmpty(list)) {
            // Position 0 is always the full product. Example: with three items, indices 0 and 1
            // fill the two cards and the third is ignored.
            mVipInfo = list.get(0);
            tvVipPrice.setText(MoneyUtils.formatMoneyNoSeparator(mVipInfo.getSale()));
            tvVipOriPrice.setText(MoneyUtils.formatMoneyNoSeparator(mVipInfo.getPrice()));
            // The original price is struck through. setFlags replaces every paint flag, so
            // anti-aliasing must be set again afterwards.
            tvVipOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvVipOriPrice.getPaint().setAntiAlias(true);
            tvGoodsDesc.setText(mVipInfo.getIllustrate());
            // The half product is filled only when a second item exists. With one item, its card
            // stays at the layout defaults and mHalfVipInfo stays null.
            if (list.size() >= 2) {
                mHalfVipInfo = list.get(1);
                tvHalfVipPrice.setText(MoneyUtils.formatMoneyNoSeparator(mHalfVipInfo.getSale()));
                tvHalfVipOriPrice.setText(MoneyUtils.formatMoneyNoSeparator(mHalfVipInfo.getPrice()));
                tvHalfVipOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvHalfVipOriPrice.getPaint().setAntiAlias(true);
                tvHalfGoodsDesc.setText(mHalfVipInfo.getIllustrate());
            }
        }
    }
}
