/*
 * Binds commission records to list rows. Each row shows the invited user's name, the order time as
 * year-month-day hours:minutes:seconds, the formatted commission and a settlement status label.
 */
package com.zalredor.plant.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalredor.plant.R;
import com.zalredor.plant.bean.CommissionRecBean;
import com.zalredor.plant.utils.CalendarUtil;
import com.zalredor.plant.utils.MoneyUtils;

public class CommissionRecAdapter extends BaseQuickAdapter<CommissionRecBean,BaseViewHolder>{

    public CommissionRecAdapter(){
        super(R.layout.item_commission_record);

    }

    @Override
    protected void convert(BaseViewHolder helper, CommissionRecBean bean) {
        helper.setText(R.id.tv_UserName,bean.getInvitedName());
        helper.setText(R.id.tv_OrderTime,"下单时间："+ CalendarUtil.dateToString("yyyy-MM-dd HH:mm:ss",bean.getPreorderTime()));
        helper.setText(R.id.tv_RebateAmount, MoneyUtils.formatMoney(bean.getCommission()));

        // A status of zero or below reads as pending settlement, 1 as settled and 2 as expired.
        // Any other value sets no status text here.
        if(bean.getStatus() <= 0){
            helper.setText(R.id.tv_RebateStatus, "[待结算]");
        }else if(bean.getStatus() == 1){
            helper.setText(R.id.tv_RebateStatus, "[已结算]");
        }else if(bean.getStatus() == 2){
            helper.setText(R.id.tv_RebateStatus, "[已失效]");
        }

    }

}
