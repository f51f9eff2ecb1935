/*
 * Lists grocery orders from GroceryOrderBean in a RecyclerView through the andview
 * BaseRecyclerAdapter, using a single row layout. addData appends pages of orders, and
 * onBindViewHolder hands each bean to RebateViewHolder.fillData. fillData shows the first
 * suborder, the preorder time, and a status text and background. It also makes the row open the
 * order detail screen for that order number.
 */
package com.zalredor.plant.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalredor.plant.R;
import com.zalredor.plant.bean.GroceryOrderBean;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.utils.CalendarUtil;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.utils.fresco.FrescoHelper;

import java.util.ArrayList;
import java.util.List;

public class GroceryOrderAdapter
        extends BaseRecyclerAdapter<GroceryOrderAdapter.RebateViewHolder> {

    private Activity mContext;
    private List<GroceryOrderBean> mDataList;
    private String mType;

    /**
     * Starts with an empty list, and rows arrive only through addData.
     */
    public GroceryOrderAdapter(Activity context, String type) {
        this.mContext = context;
        mDataList = new ArrayList<>();
        mType = type;
    }

    /**
     * Null or empty pages, as judged by Utils.isListEmpty, are skipped with no refresh. Otherwise
     * the items are appended and the whole list is redrawn.
     */
    public void addData(List<GroceryOrderBean> dataList) {
        if (!Utils.isListEmpty(dataList)) {
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * Does not notify, so the rows on screen stay until the next addData or refresh.
     */
    public void clearData() {
        mDataList.clear();
    }

    @Override
    public GroceryOrderAdapter.RebateViewHolder getViewHolder(View view) {
        return new GroceryOrderAdapter.RebateViewHolder(view, false);
    }

    @Override
    public GroceryOrderAdapter.RebateViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.item_order_grocery, parent, false
        );
        RebateViewHolder viewHolder = new RebateViewHolder(view, true);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RebateViewHolder holder, int position, boolean isItem) {
        // position must lie in 0..size-1 of mDataList.
        GroceryOrderBean data = mDataList.get(position);
        holder.fillData(data);
    }

    @Override
    public int getAdapterItemCount() {
        return mDataList.size();
    }

    class RebateViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView sdvAdvert;
        private TextView tvTitleName;
        private TextView tvTime;
        private TextView tvPrice;
        private TextView tvOrderStatus;
        private TextView tvSellNum;

        /**
         * Captured at bind time and read when the row is clicked, so the listener opens the order
         * currently shown.
         */
        private String mOrderNo;

        public RebateViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                sdvAdvert = itemView.findViewById(R.id.sdv_Advert);
                tvTitleName = itemView.findViewById(R.id.tv_TitleName);
                tvTime = itemView.findViewById(R.id.tv_Time);
                tvPrice = itemView.findViewById(R.id.tv_Price);
                tvOrderStatus = itemView.findViewById(R.id.tv_OrderStatus);
                tvSellNum = itemView.findViewById(R.id.tv_SellNum);
                tvTime = itemView.findViewById(R.id.tv_Time);
            }
        }

        public void fillData(GroceryOrderBean bean) {
            mOrderNo = bean.getOrderNo();
            // Only the first suborder feeds the title, amount, item count and image. For example,
            // a num of 3 gives "共3件商品".
            if (Utils.isListNotEmpty(bean.getSuborders())) {
                GroceryOrderBean.SubordersBean suborder = bean.getSuborders().get(0);
                tvTitleName.setText(suborder.getTitle());
                tvPrice.setText(MoneyUtils.formatMoneyNoSeparator(suborder.getAmount()));
                tvSellNum.setText("共" + suborder.getNum() + "件商品");
                FrescoHelper.setImageUri(suborder.getImgUrl(), sdvAdvert);
            }
            tvTime.setText(CalendarUtil.dateToString("yyyy.MM.dd HH:mm:ss", bean.getPreorderTime()));
            // Text and background are both derived from the same status code, so the two switches
            // below must be kept in step when codes are added.
            tvOrderStatus.setText(getOrderStatusDesc(bean.getStatus()));
            tvOrderStatus.setBackgroundResource(getStatusBackground(bean.getStatus()));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityManager.gotoGroceryOrderDetailActivity(mContext, mOrderNo);
                }
            });
        }

        /**
         * Maps the status code string to a label, and unknown codes get the error label. A switch
         * on a String throws NullPointerException for null, so status must be non-null.
         */
        private String getOrderStatusDesc(String status) {
            String statusDesc = "";
            switch (status) {
                case "5":
                    statusDesc = "订单已关闭";
                    break;
                case "1":
                    statusDesc = "订单待付款";
                    break;
                case "2":
                    statusDesc = "订单待出票";
                    break;
                case "3":
                    statusDesc = "订单已出票";
                    break;
                case "4":
                    statusDesc = "订单已完成";
                    break;
                case "11":
                    statusDesc = "订单已支付中";
                    break;
                default:
                    statusDesc = "订单状态异常";
                    break;
            }

            return statusDesc;
        }

        /**
         * Several codes share one drawable, so for example "2" and "11" look the same but carry
         * different labels. The initial value is overwritten in every branch, default included.
         */
        private int getStatusBackground(String status) {
            int statusBg = R.drawable.bg_order_type_invalid;
            switch (status) {
                case "5":
                    statusBg = R.drawable.bg_order_type_invalid;
                    break;
                case "1":
                case "2":
                case "3":
                case "11":
                    statusBg = R.drawable.bg_order_type_pay;
                    break;
                case "4":
                    statusBg = R.drawable.bg_order_type_close;
                    break;
                default:
                    statusBg = R.drawable.bg_order_type_invalid;
                    break;
            }
            return statusBg;
        }
    }

}
