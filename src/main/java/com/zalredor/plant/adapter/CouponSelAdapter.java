/*
 * Lists coupons for selection. Each row shows the discount, maximum deduction, name and validity
 * range from the coupon's CouponInfo, plus a checkbox and a status style. setSelCoupon and
 * setSelEnable only store values that convert reads when a row is bound, so the caller must
 * refresh the list after changing them.
 */
package com.zalredor.plant.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalredor.plant.R;
import com.zalredor.plant.bean.CouponBean;
import com.zalredor.plant.utils.CalendarUtil;
import com.zalredor.plant.utils.MoneyUtils;

public class CouponSelAdapter extends BaseQuickAdapter<CouponBean,BaseViewHolder> {

    private String mSelCouponId;

    private boolean mSelEnable = true;

    public CouponSelAdapter(){
        super(R.layout.item_coupon_sel);
    }

    public void setSelCoupon(String id){
        mSelCouponId = id;
    }

    public void setSelEnable(boolean enable){
        mSelEnable = enable;
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponBean item) {
        // The discount is multiplied by 10 before formatting, so 0.85 becomes 8.5, followed by 折.
        helper.setText(R.id.tv_CouponDiscount, MoneyUtils.formatMoneyNoSeparator(item.getCouponInfo().getDiscount()*10)+"折");
        helper.setText(R.id.tv_MaxCoupon,"最高抵扣"+MoneyUtils.formatMoneyNoSeparator(item.getCouponInfo().getMaxDeduct())+"元");
        helper.setText(R.id.tv_TitleName,item.getCouponInfo().getName());

        String startDate = CalendarUtil.dateToString("yyyy-MM-dd",item.getCouponInfo().getValidTime());
        String endDate = CalendarUtil.dateToString("yyyy-MM-dd",item.getCouponInfo().getExpireTime());

        helper.setText(R.id.tv_ExpressTime,startDate+"~"+endDate);

        // A row is checked only when its id equals the stored selection, so with no selection set,
        // no row is checked.
        helper.setChecked(R.id.cb_SelStatus,item.getId().equals(mSelCouponId));
        // setGone shows the checkbox when the flag is true and removes it from the layout when the
        // flag is false.
        helper.setGone(R.id.cb_SelStatus,mSelEnable);

        // Status 0 gets the usable background and text colors with the status label hidden. Status
        // 1 shows 已使用 (used), and any other value shows 已失效 (expired) on the invalid background.
        if(item.getStatus() == 0){
            helper.setBackgroundRes(R.id.ll_CouponLeft,R.drawable.bg_coupon_sel_left);
            helper.setTextColor(R.id.tv_CouponDiscount,0xff6b3906);
            helper.setTextColor(R.id.tv_MaxCoupon,0xff6b3906);
            helper.setVisible(R.id.tv_Status,false);
        } else {
            helper.setBackgroundRes(R.id.ll_CouponLeft,R.drawable.bg_invalid_coupon_sel_left);
            helper.setTextColor(R.id.tv_CouponDiscount,0xffffffff);
            helper.setTextColor(R.id.tv_MaxCoupon,0xffffffff);
            helper.setVisible(R.id.tv_Status,true);
            if(item.getStatus() == 1){
                helper.setText(R.id.tv_Status,"已使用");
            }else {
                helper.setText(R.id.tv_Status,"已失效");
            }
        }
    }
}
