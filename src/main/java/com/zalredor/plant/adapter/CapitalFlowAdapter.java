/*
 * Shows a capital-flow list split into sections, where header rows carry only a text label and
 * data rows show one CapitalFlowBean's amount, subject name and creation date. The base section
 * adapter calls convertHead for header entries and convert for data entries. convert takes the
 * month label from formatChinaMonth and the day from CalendarUtil, both from the same gmtCreate
 * value.
 */
package com.zalredor.plant.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.zalredor.plant.R;
import com.zalredor.plant.bean.CapitalFlowBean;
import com.zalredor.plant.utils.CalendarUtil;
import com.zalredor.plant.utils.MoneyUtils;

public class CapitalFlowAdapter extends BaseSectionQuickAdapter<CapitalFlowAdapter.CapitalFlowSection,BaseViewHolder> {

    public CapitalFlowAdapter(){
        // The data row layout comes first and the header layout second, and the adapter starts
        // with no data, so sections are supplied later through the base adapter.
        super(R.layout.item_capital_flow_data,R.layout.item_capital_flow_header,null);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, CapitalFlowSection item) {
        helper.setText(R.id.tv_SectionTime,item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, CapitalFlowSection item) {
        // Only amounts above zero get a leading plus sign. Zero gets no sign, and the sign of a
        // negative amount is left to MoneyUtils.
        helper.setText(R.id.tv_Amount,(item.t.getAmount() > 0 ? "+" : "")+ MoneyUtils.formatMoneyNoSeparator(item.t.getAmount()));
        helper.setText(R.id.tv_TitleName,item.t.getSubjectName());
        helper.setText(R.id.tv_DateMonth,formatChinaMonth(item.t.getGmtCreate()));
        String day = CalendarUtil.dateToString("dd",item.t.getGmtCreate());
        helper.setText(R.id.tv_DateDay,day);
    }

    /**
     * Formats the timestamp as a two-digit month and maps "01" through "12" to Chinese month
     * names, so a March date gives "03" and then 三月. Any other string leaves the result empty.
     */
    private String formatChinaMonth(long date){
        String monStr ="";
        String month = CalendarUtil.dateToString("MM",date);
        switch (month){
            case "01":
                monStr ="一月";
                break;
            case "02":
                monStr ="二月";
                break;
            case "03":
                monStr ="三月";
                break;
            case "04":
                monStr ="四月";
                break;
            case "05":
                monStr ="五月";
                break;
            case "06":
                monStr ="六月";
                break;
            case "07":
                monStr ="七月";
                break;
            case "08":
                monStr ="八月";
                break;
            case "09":
                monStr ="九月";
                break;
            case "10":
                monStr ="十月";
                break;
            case "11":
                monStr ="十一月";
                break;
            case "12":
                monStr ="十二月";
                break;
        }
        return monStr;
    }

    /**
     * The two-argument constructor builds a header entry holding its label, and the one-argument
     * constructor wraps a bean as a data entry.
     */
    public static class CapitalFlowSection extends SectionEntity<CapitalFlowBean> {

        public CapitalFlowSection(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public CapitalFlowSection(CapitalFlowBean t) {
            super(t);
        }
    }

}
