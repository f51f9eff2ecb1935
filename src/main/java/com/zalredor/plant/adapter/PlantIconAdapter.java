/*
 * Lists CoinFlowBean entries in item_plant_icon rows through the refresh library's
 * BaseRecyclerAdapter. addData appends to mDataList and refreshes, clearData empties it, and
 * getAdapterItemCount reports its size so onBindViewHolder can index it by position.
 * onCreateViewHolder inflates a row and looks up its text views, while getViewHolder wraps a given
 * view without any lookups.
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
import com.zalredor.plant.bean.CoinFlowBean;
import com.zalredor.plant.utils.CalendarUtil;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PlantIconAdapter extends BaseRecyclerAdapter<PlantIconAdapter.GoodsViewHolder> {
    private List<CoinFlowBean> mDataList;
    private Activity mContext;

    public PlantIconAdapter(Activity context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    public void addData(List<CoinFlowBean> dataList) {
        // Input that Utils.isListEmpty reports as empty is ignored, so no refresh runs for it.
        if (!Utils.isListEmpty(dataList)) {
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        // No notify call here, so the screen changes only at the next notify, such as the one in
        // addData.
        mDataList.clear();
    }

    @Override
    public GoodsViewHolder getViewHolder(View view) {
        // Holders built here have null text views, so fillData may only run on holders from
        // onCreateViewHolder.
        return new GoodsViewHolder(view, false);
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_plant_icon, parent, false);
        GoodsViewHolder viewHolder = new GoodsViewHolder(view, true);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position, boolean isItem) {
        // position indexes mDataList directly, which matches the count from getAdapterItemCount.
        CoinFlowBean bean = mDataList.get(position);
        holder.fillData(bean);
    }

    @Override
    public int getAdapterItemCount() {
        return mDataList.size();
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitleName;
        private TextView tvIconCount;
        private TextView tvTime;

        public GoodsViewHolder(View itemView, boolean isItem) {
            super(itemView);
            // Only item rows look up their text views; for other views the fields stay null.
            if (isItem) {
                tvTitleName = itemView.findViewById(R.id.tv_TitleName);
                tvIconCount = itemView.findViewById(R.id.tv_IconCount);
                tvTime = itemView.findViewById(R.id.tv_Time);
            }
        }

        public void fillData(CoinFlowBean bean) {
            tvTitleName.setText(bean.getSubjectName());
            tvTime.setText(CalendarUtil.dateToString(bean.getGmtCreate()));
            // Only amounts above 0 get a plus sign; zero and negative amounts get no prefix, so 5
            // shows as "+" followed by the formatted 5.
            String prefix = bean.getAmount() > 0 ? "+" : "";
            tvIconCount.setText(prefix + MoneyUtils.formatMoneyNoSeparator(bean.getAmount()));
        }
    }
}
