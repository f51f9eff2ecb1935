/*
 * Binds selected goods to rows of item_vip_rebate_goods through BaseQuickAdapter, which calls
 * convert for each bound item. Each row shows the title, the struck-through price, the picture,
 * the price after coupon and the rebate. The price after coupon is zkFinalPrice minus
 * couponAmount, worked out with DoubleOperation, so 19.9 minus 5 gives 14.9 before formatting.
 */
package com.zalredor.plant.adapter;

import android.graphics.Paint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telvovan.androidlib.utils.DoubleOperation;
import com.zalredor.plant.R;
import com.zalredor.plant.bean.SelGoodsBean;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.fresco.FrescoHelper;

/**
 * VIP 返利 adapter
 */
public class VipRebateAdapter extends BaseQuickAdapter<SelGoodsBean, BaseViewHolder> {

    public VipRebateAdapter() {
        // BaseQuickAdapter inflates this layout for every holder it creates.
        super(R.layout.item_vip_rebate_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelGoodsBean goods) {
        // 商品名称
        helper.setText(R.id.tv_TitleName, goods.getTitle());

        // 商品原价
        TextView tvPrice = helper.getView(R.id.tv_Price);
        tvPrice.setText("¥" + MoneyUtils.formatMoneyNoSeparator(goods.getZkFinalPrice()));
        // setFlags replaces all paint flags with the strike-through flag alone, so antialiasing
        // has to be turned back on in the next line.
        tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线并加清晰
        tvPrice.getPaint().setAntiAlias(true);

        // 商品图片
        SimpleDraweeView ivGoodsThumb = helper.getView(R.id.iv_GoodsThumb);
        // The picture URL goes to Fresco as given, with no empty check or fallback image.
        FrescoHelper.setImageUri(goods.getPictUrl(), ivGoodsThumb);

        // 券后价
        helper.setText(R.id.tv_FinalPrice, MoneyUtils.formatMoneyNoSeparator(DoubleOperation.doubleSub(goods.getZkFinalPrice(), goods.getCouponAmount()).getDouble()));

        // 返利金额
        helper.setText(R.id.tv_Rebate, "返" + MoneyUtils.formatMoneyNoSeparator(goods.getPreprice1()));

    }

}
