/*
 * Binds SelGoodsBean items into item_newer_exclusive rows: a title led by a logo image, the
 * picture, a struck-through price, a payment hint, a stock progress bar and a status label. The
 * activity is kept only for loading drawables. Each convert call sets every view it touches, so a
 * recycled row keeps nothing from its previous item.
 */
package com.zalredor.plant.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telvovan.androidlib.utils.DoubleOperation;
import com.zalredor.plant.R;
import com.zalredor.plant.bean.SelGoodsBean;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.fresco.FrescoHelper;
import com.zalredor.plant.widget.CenterAlignImageSpan;

public class NewerExclusiveAdapter extends BaseQuickAdapter<SelGoodsBean, BaseViewHolder> {

    private Activity mContext;

    public NewerExclusiveAdapter(Activity context) {
        super(R.layout.item_newer_exclusive);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SelGoodsBean goods) {
        // 标题
        Drawable drawable;
        // userType 1 picks one logo drawable; any other value picks the other.
        if (goods.getUserType() == 1) {
            drawable = mContext.getResources().getDrawable(R.drawable.ic_title_tmall_logo);
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.ic_title_taobao_logo);
        }
        // An ImageSpan drawable needs explicit bounds; the default bounds are zero-sized and
        // nothing would be drawn.
        drawable.setBounds(0,
                0,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new CenterAlignImageSpan(drawable);
        // The first character is a placeholder that the span over [0,1) replaces with the logo,
        // and the space keeps a gap before the title.
        SpannableString spannableString = new SpannableString("占 " + goods.getTitle());
        spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_TitleName, spannableString);
        // 商品主图
        SimpleDraweeView ivGoodsThumb = helper.getView(R.id.iv_GoodsThumb);
        FrescoHelper.setImageUri(goods.getPictUrl(), ivGoodsThumb);

        // 原价
        TextView tvPrice = helper.getView(R.id.tv_Price);
        tvPrice.setText("¥" + MoneyUtils.formatMoneyNoSeparator(goods.getZkFinalPrice()));
        // setFlags replaces all paint flags with strike-through, which is why anti-aliasing is set
        // again on the next line.
        tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvPrice.getPaint().setAntiAlias(true);// 抗锯齿
        // Price after the coupon, for example 29.9 minus 10 gives 19.9.
        double finalPriceNum = DoubleOperation.doubleSub(goods.getZkFinalPrice(), goods.getCouponAmount()).getDouble();
        // String concatenation prints the raw double, so 20.0 shows as "20.0" because MoneyUtils
        // formatting is not applied.
        String finalPrice = finalPriceNum + "";
        helper.setText(R.id.tv_Hint, "付款" + finalPrice + "元，返现" + finalPrice +"元");

        ProgressBar progressBar = helper.getView(R.id.pb_SaleProgress);
        // Progress counts units sold: with totalCount 100 and stock 30 the bar shows 70 of 100.
        progressBar.setMax(goods.getTotalCount());
        progressBar.setProgress(goods.getTotalCount() - goods.getStock());

        // 判断售空
        if (goods.getStock() == 0){
            helper.setText(R.id.tv_Status,"已售罄");
            helper.setEnabled(R.id.tv_Status,false);
        } else {
            helper.setText(R.id.tv_Status,"立即抢购");
            helper.setEnabled(R.id.tv_Status,true);
        }
    }

}
