/*
 * Binds MsgBoxBean items into item_msg_box rows of a BaseQuickAdapter list, showing title, content
 * and creation time.
 */
package com.zalredor.plant.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalredor.plant.R;
import com.zalredor.plant.bean.MsgBoxBean;
import com.zalredor.plant.utils.CalendarUtil;

public class MsgBoxAdapter extends BaseQuickAdapter<MsgBoxBean,BaseViewHolder>{

    public MsgBoxAdapter() {
        super(R.layout.item_msg_box, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgBoxBean item) {
        helper.setText(R.id.tv_TitleName, item.getTitle());
        helper.setText(R.id.tv_Summary,item.getContent());
        // The yyyy-MM-dd pattern drops the time of day, so messages from the same day show the
        // same stamp.
        helper.setText(R.id.tv_Time,CalendarUtil.dateToString("yyyy-MM-dd",item.getCreateTime()));
    }
}
