/*
 * Binds MagicBoxBean coupons into item_magic_box for the BaseQuickAdapter library. Each row shows
 * the discount, claimed state, eligible users, maximum deduction and validity range.
 */
package com.zalredor.plant.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvovan.androidlib.utils.DoubleOperation;
import com.zalredor.plant.R;
import com.zalredor.plant.bean.MagicBoxBean;
import com.zalredor.plant.utils.CalendarUtil;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.Utils;

public class MagicBoxAdapter extends BaseQuickAdapter<MagicBoxBean, BaseViewHolder> {

    public MagicBoxAdapter() {
        super(R.layout.item_magic_box);
    }

    @Override
    protected void convert(BaseViewHolder helper, MagicBoxBean bean) {
        // The discount is multiplied by 10 with DoubleOperation before formatting and the 折
        // suffix, so 0.85 becomes 8.5.
        double discount = DoubleOperation.doubleMul(bean.getDiscount(), 10.0).getDouble();
        helper.setText(R.id.tv_Discount, MoneyUtils.formatMoneyNoSeparator(discount)  + "折");
        // Claimed boxes are dimmed to 60% opacity. The else branch restores full opacity because
        // rows are reused.
        if (bean.isDraw()) {
            helper.setAlpha(R.id.ll_RootView, 0.6f);
            helper.setText(R.id.tv_Status, "已领取");
        } else {
            helper.setAlpha(R.id.ll_RootView, 1f);
            helper.setText(R.id.tv_Status, "立即领取");
        }
        // Type 1 uses a fixed label. Otherwise one level shows "V3专享" and two or more show only
        // the first two, e.g. "V3 V5". An empty list shows no label.
        if (bean.getType() == 1) {
            helper.setText(R.id.tv_Owner, "星空专享");
        } else {
            if (Utils.isListNotEmpty(bean.getV())) {
                if (bean.getV().size() == 1) {
                    helper.setText(R.id.tv_Owner, "V" + String.valueOf(bean.getV().get(0)) + "专享");
                } else {
                    // Levels after the second one are not shown.
                    helper.setText(R.id.tv_Owner, "V" + String.valueOf(bean.getV().get(0)) + " V" + String.valueOf(bean.getV().get(1)));
                }
            } else {
                helper.setText(R.id.tv_Owner, "");
            }
        }
        helper.setText(R.id.tv_MaxDiscount, "最高抵扣" +
                MoneyUtils.formatMoneyNoSeparator(bean.getMaxDeduct()) + "元");

        // Validity is shown as start~end, with each date formatted as yyyy-MM-dd by CalendarUtil.
        String startTime = CalendarUtil.dateToString("yyyy-MM-dd", bean.getValidTime());
        String endTime = CalendarUtil.dateToString("yyyy-MM-dd", bean.getExpireTime());
        helper.setText(R.id.tv_ExpressTime, startTime + "~" + endTime);
    }
}
