/*
 * Shows a paged list of withdrawal records through the refresh-view library's BaseRecyclerAdapter,
 * in the same way as the order adapter. Callers append pages with addData and empty the list with
 * clearData; onBindViewHolder hands the bean at each position to the holder's fillData. fillData
 * shows the amount and the withdrawal number, and the record's status decides the label, which
 * timestamp is shown and whether a failure reason appears.
 */
package com.zalredor.plant.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.zalredor.plant.R;
import com.zalredor.plant.bean.WithdrawRecordBean;
import com.zalredor.plant.utils.CalendarUtil;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录 adapter
 */
public class WithdrawRecordAdapter extends BaseRecyclerAdapter<WithdrawRecordAdapter.RebateViewHolder> {

    /**
     * Activity used only to get the LayoutInflater for new rows.
     */
    private Activity mContext;

    private List<WithdrawRecordBean> mDataList;


    public WithdrawRecordAdapter (Activity context) {
        this.mContext = context;
        this.mDataList = new ArrayList<>();
    }

    // 添加提现记录
    public void addData(List<WithdrawRecordBean> dataList) {
        // Pages that Utils.isListEmpty reports as empty are skipped without a refresh; others are
        // appended after existing rows.
        if (!Utils.isListEmpty(dataList)) {
            mDataList.addAll(dataList);

            notifyDataSetChanged();
        }
    }

    // 清空提现记录
    public void clearData() {
        // Only empties the list; no notify call is made here.
        mDataList.clear();
    }

    /**
     * Holder built with isItem false has all view fields null, so fillData cannot run on it.
     */
    @Override
    public RebateViewHolder getViewHolder(View view) {
        return new RebateViewHolder(view, false);
    }

    @Override
    public RebateViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_withdraw_record, parent, false);
        RebateViewHolder viewHolder = new RebateViewHolder(view, true);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RebateViewHolder holder, final int position, boolean isItem) {
        // The position indexes mDataList directly and must be below getAdapterItemCount.
        WithdrawRecordBean bean = mDataList.get(position);
        holder.fillData(bean);
    }

    @Override
    public int getAdapterItemCount() {
        return mDataList.size();
    }

    class RebateViewHolder extends RecyclerView.ViewHolder {

        private TextView tvRecordStatus;

        private TextView tvRecordAmount;

        private TextView tvRecordNo;

        private TextView tvRecordTime;

        private TextView tvReason;

        /**
         * With isItem true each child view is looked up once here; with false every field stays
         * null.
         */
        public RebateViewHolder(View itemView, boolean isItem) {
            super(itemView);

            if (isItem) {
                tvRecordAmount = (TextView) itemView.findViewById(R.id.tv_RecordAmount);
                tvRecordTime = (TextView) itemView.findViewById(R.id.tv_RecordTime);
                tvRecordStatus = (TextView) itemView.findViewById(R.id.tv_RecordStatus);
                tvRecordNo = (TextView) itemView.findViewById(R.id.tv_RecordNo);
                tvReason = (TextView) itemView.findViewById(R.id.tv_Reason);
            }
        }

        public void fillData(WithdrawRecordBean bean) {
            tvRecordAmount.setText(MoneyUtils.formatMoney(bean.amount));

            // Hidden first on every bind so a recycled row that showed a failure reason does not
            // keep it; only status 3 shows it again.
            tvReason.setVisibility(View.GONE);
            // Status picks both the label and the timestamp: 1 uses applyTime, while 2 and 3 use
            // confirmTime. With no default case, any other status leaves the status and time text
            // from the row's earlier bind.
            switch (bean.status) {
                case 1:  // 申请已提交
                    tvRecordStatus.setText("申请已提交");
                    tvRecordTime.setText(CalendarUtil.dateToString("yyyy-MM-dd HH:mm:ss", bean.applyTime));
                    break;
                case 2:  // 已到账
                    tvRecordStatus.setText("已到账");
                    tvRecordTime.setText(CalendarUtil.dateToString("yyyy-MM-dd HH:mm:ss", bean.confirmTime));
                    break;
                case 3:  // 申请失败
                    tvRecordStatus.setText("申请失败");
                    tvRecordTime.setText(CalendarUtil.dateToString("yyyy-MM-dd HH:mm:ss", bean.confirmTime));
                    tvReason.setVisibility(View.VISIBLE);
                    // The reason field is concatenated as is, so a null reason shows as the text
                    // "null" after the prefix.
                    tvReason.setText("失败原因：" + bean.reason);
                    break;
            }

            tvRecordNo.setText(bean.withdrawNo);
        }
    }
}
