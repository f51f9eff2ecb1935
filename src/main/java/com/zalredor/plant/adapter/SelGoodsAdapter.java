/*
 * Binds SelGoodsBean items into linear goods rows of a BaseQuickAdapter list: logo-led title,
 * picture, struck-through price, monthly sales, rebate labels, store name, price after coupon and
 * an optional coupon tag. Rebate display follows the VIP state read from UserManager at bind time,
 * so rows bound before that state changes keep their old labels until they are rebound. The
 * activity is used only for resources.
 */
package com.zalredor.plant.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telvovan.androidlib.utils.DoubleOperation;
import com.zalredor.plant.R;
import com.zalredor.plant.bean.SelGoodsBean;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.fresco.FrescoHelper;
import com.zalredor.plant.widget.CenterAlignImageSpan;

public class SelGoodsAdapter extends BaseQuickAdapter<SelGoodsBean, BaseViewHolder> {

    private Activity mContext;

    public SelGoodsAdapter(Activity context) {
        super(R.layout.item_goods_taobao_linear);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SelGoodsBean goods) {
        View llContainer = helper.getView(R.id.ll_Container);
        View llRootView = helper.getView(R.id.ll_RootView);
        // Backgrounds are set on every bind: the container is made transparent and the root takes
        // the selector drawable.
        llContainer.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        llRootView.setBackgroundResource(R.drawable.selector_goods_item_background);

        // 标题
        Drawable drawable;
        // userType 1 picks one logo drawable; any other value picks the other.
        if (goods.getUserType() == 1) {
            drawable = mContext.getResources().getDrawable(R.drawable.ic_title_tmall_logo);
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.ic_title_taobao_logo);
        }
        // Explicit bounds are required, since a drawable with zero bounds draws nothing inside the
        // span.
        drawable.setBounds(0,
                0,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());

        ImageSpan imageSpan = new CenterAlignImageSpan(drawable);
        // The first character is a placeholder that the span over [0,1) replaces with the logo.
        SpannableString spannableString = new SpannableString("占 " + goods.getTitle());
        spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_TitleName, spannableString);
        // 商品主图
        SimpleDraweeView ivGoodsThumb = helper.getView(R.id.iv_GoodsThumb);
        FrescoHelper.setImageUri(goods.getPictUrl(), ivGoodsThumb);

        // 原价
        TextView tvPrice = helper.getView(R.id.tv_Price);
        tvPrice.setText("¥" + MoneyUtils.formatMoneyNoSeparator(goods.getZkFinalPrice()));
        // setFlags replaces every paint flag with strike-through, so anti-aliasing has to be set
        // again.
        tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvPrice.getPaint().setAntiAlias(true);// 抗锯齿

        // 月销量
        helper.setText(R.id.tv_Sales, "月销" + goods.getVolume());

        // With BaseViewHolder.setGone, false hides the view and true shows it. VIP users lose the
        // first rebate and get a renamed second label; other users see the first rebate with its
        // amount.
        if (UserManager.getInstance().isVip()){
            helper.setGone(R.id.tv_Rebate1,false);
            helper.setText(R.id.tv_Rebate2Label,"星空专享返");
        } else {
            helper.setGone(R.id.tv_Rebate1,true);
            helper.setText(R.id.tv_Rebate1,"预计返¥"+ MoneyUtils.formatMoney(goods.getPreprice1()));
        }
        helper.setText(R.id.tv_Rebate2, "¥" + MoneyUtils.formatMoney(goods.getPreprice2()));

        // 商家名称
        helper.setText(R.id.tv_Store, goods.getNick());

        // The coupon is subtracted whether or not hasCoupon is set; for example 29.9 with a 10
        // coupon shows 19.9.
        helper.setText(R.id.tv_FinalPrice, MoneyUtils.formatMoneyNoSeparator(
                DoubleOperation.doubleSub(goods.getZkFinalPrice(), goods.getCouponAmount()).getDouble()));

        // 是否有优惠券
        boolean hasCoupon = goods.isHasCoupon();
        TextView tvCouponInfo = helper.getView(R.id.tv_CouponInfo);
        if (hasCoupon) {
            tvCouponInfo.setVisibility(View.VISIBLE);
            tvCouponInfo.setText("券" + MoneyUtils.formatMoneySelfAdaptive(goods.getCouponAmount()) + "元");
        } else {
            // INVISIBLE rather than GONE keeps the tag's space, so rows with and without a coupon
            // line up the same.
            tvCouponInfo.setVisibility(View.INVISIBLE);
        }
    }

}
