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

/**
 * Offers two member tiers from the member goods list. The first item is the full tier and the
 * second is the half tier.
 */
public class PlanterGetActivity extends AppBaseActivity<IPlanterGetActContract.IPresenter> implements IPlanterGetActContract.IView {
    /**
     * Both stay null until onDataLoad fills them, and taps on a tier check for that.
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

    @Override // com.zalredor.plant.base.AppBaseActivity
    protected void initVariables() {
    }

    @Override // com.zalredor.plant.base.AppBaseActivity
    protected int getContentViewLayoutID() {
        return R.layout.activity_planter_get;
    }

    @Override // com.zalredor.plant.base.AppBaseActivity
    protected IPlanterGetActContract.IPresenter createPresenter() {
        return new PlanterGetActPresenterImpl(this);
    }

    @Override // com.zalredor.plant.base.AppBaseActivity
    protected void initViews(Bundle saveInstanceState) {
        initTitle();
        this.sdvAdvert = (SimpleDraweeView) findViewById(R.id.sdv_Advert);
        this.tvNickname = (TextView) findViewById(R.id.tv_Nickname);
        this.tvUserLevel = (TextView) findViewById(R.id.tv_UserLevel);
        this.tvVipPrice = (TextView) findViewById(R.id.tv_VipPrice);
        this.tvHalfVipPrice = (TextView) findViewById(R.id.tv_HalfVipPrice);
        this.tvVipOriPrice = (TextView) findViewById(R.id.tv_VipOriPrice);
        this.tvHalfVipOriPrice = (TextView) findViewById(R.id.tv_HalfVipOriPrice);
        this.tvGoodsDesc = (TextView) findViewById(R.id.tv_GoodsDesc);
        this.tvHalfGoodsDesc = (TextView) findViewById(R.id.tv_HalfGoodsDesc);
        View.OnClickListener clickListener = createClickListener();
        findViewById(R.id.ll_UserProtocol).setOnClickListener(clickListener);
        findViewById(R.id.rl_SkyVip).setOnClickListener(clickListener);
        findViewById(R.id.rl_HalfSkyVip).setOnClickListener(clickListener);
    }

    private void initTitle() {
        LinearLayout llTitle = (LinearLayout) findViewById(R.id.rl_Title);
        ((TextView) llTitle.findViewById(R.id.tv_TitleName)).setText("成为星空居民");
        ((ImageView) llTitle.findViewById(R.id.iv_Left)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                PlanterGetActivity.this.onBackPressed();
            }
        });
    }

    @Override // com.zalredor.plant.base.AppBaseActivity
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Assumes stored user info exists. Its level picks the advert and labels the user, e.g.
        // level 3 shows "V3".
        UserInfoBean userInfoBean = SpfUtils.getInstance().getUserInfo();
        FrescoHelper.setImageResource(UserManager.getInstance().getUserAdvert(userInfoBean.getV()), this.sdvAdvert);
        this.tvNickname.setText(userInfoBean.getName());
        this.tvUserLevel.setText("V" + userInfoBean.getV());
        // The loading dialog goes up before the request for the tier list.
        showLoadingDialog("");
        getPresenter().queryMemberGoodsList();
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_UserProtocol:
                        ActivityManager.gotoWebActivity(PlanterGetActivity.this.mContext, "http://www.vendor-site.example/svip_protocol.htm");
                        return;
                    case R.id.rl_HalfSkyVip:
                        // A tap before the list arrives, or with fewer than two items, does
                        // nothing.
                        if (PlanterGetActivity.this.mHalfVipInfo != null) {
                            // Only the goods id is passed; the other arguments are empty strings
                            // and 0.
                            ActivityManager.gotoGroceryPayActivity(PlanterGetActivity.this.mContext, PlanterGetActivity.this.mHalfVipInfo.getId(), "", "", 0);
                            return;
                        }
                        return;
                    case R.id.rl_SkyVip:
                        if (PlanterGetActivity.this.mVipInfo != null) {
                            ActivityManager.gotoGroceryPayActivity(PlanterGetActivity.this.mContext, PlanterGetActivity.this.mVipInfo.getId(), "", "", 0);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        };
    }

    @Override // com.zalredor.plant.contract.IPlanterGetActContract.IView
    public void onDataLoad(List<MemberGoodsBean> list) {
        // A null or empty list leaves the prices untouched and both tiers null.
        if (!Utils.isListEmpty(list)) {
            this.mVipInfo = list.get(0);
            this.tvVipPrice.setText(MoneyUtils.formatMoneyNoSeparator(this.mVipInfo.getSale()));
            this.tvVipOriPrice.setText(MoneyUtils.formatMoneyNoSeparator(this.mVipInfo.getPrice()));
            // The original price is struck through. setFlags replaces every paint flag, so
            // anti-aliasing must be set again afterwards.
            this.tvVipOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            this.tvVipOriPrice.getPaint().setAntiAlias(true);
            this.tvGoodsDesc.setText(this.mVipInfo.getIllustrate());
            // With a single item the half tier stays unset and its views keep their layout
            // defaults.
            if (list.size() >= 2) {
                this.mHalfVipInfo = list.get(1);
                this.tvHalfVipPrice.setText(MoneyUtils.formatMoneyNoSeparator(this.mHalfVipInfo.getSale()));
                this.tvHalfVipOriPrice.setText(MoneyUtils.formatMoneyNoSeparator(this.mHalfVipInfo.getPrice()));
                this.tvHalfVipOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                this.tvHalfVipOriPrice.getPaint().setAntiAlias(true);
                this.tvHalfGoodsDesc.setText(this.mHalfVipInfo.getIllustrate());
            }
        }
    }
}
