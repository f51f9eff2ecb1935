/*
 * Shows a paged list of rebate orders through the refresh-view library's BaseRecyclerAdapter.
 * Callers append pages with addData and empty the list with clearData. onCreateViewHolder inflates
 * a row and looks up its views, and onBindViewHolder hands the bean at that position to the
 * holder's fillData. fillData writes the title, amounts split into integer and fraction, shop,
 * platform badge, time, status and thumbnail, and sets a long-press that copies the trade id. The
 * type given to the constructor decides whether the status badge is shown.
 */
package com.zalredor.plant.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalredor.plant.R;
import com.zalredor.plant.bean.RebateOrderBean;
import com.zalredor.plant.utils.CalendarUtil;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.ToastUtils;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.utils.fresco.FrescoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 淘宝订单列表 adapter
 */
public class TaobaoOrderAdapter extends BaseRecyclerAdapter<TaobaoOrderAdapter.RebateViewHolder> {

    /**
     * Activity used to inflate rows and, from the long-press listener, as the context for copying
     * the trade id and showing the toast.
     */
    private Activity mContext;

    /**
     * Backing list for every row; getAdapterItemCount and onBindViewHolder both read it directly,
     * so positions are indexes into it.
     */
    private List<RebateOrderBean> mDataList;  // 订单列表

    /**
     * Set once in the constructor; 0 makes fillData show the coloured status badge, and any other
     * value hides it.
     */
    private int mType;  // 订单列表类型


    public TaobaoOrderAdapter(Activity context, int type) {
        this.mContext = context;
        this.mDataList = new ArrayList<>();
        this.mType = type;
    }

    // 添加订单数据
    public void addData(List<RebateOrderBean> dataList) {
        // A page that Utils.isListEmpty reports as empty is skipped without a refresh; otherwise
        // it is appended after existing rows, so earlier pages keep their order.
        if (!Utils.isListEmpty(dataList)) {
            mDataList.addAll(dataList);

            notifyDataSetChanged();
        }
    }

    // 清空订单数据
    public void clearData() {
        // Only empties the list with no notify call; rows on screen change when a later addData
        // with a non-empty page calls notifyDataSetChanged.
        mDataList.clear();
    }

    /**
     * Builds a holder with isItem false, so none of its view fields are looked up and they stay
     * null; fillData cannot run on such a holder.
     */
    @Override
    public RebateViewHolder getViewHolder(View view) {
        return new RebateViewHolder(view, false);
    }

    @Override
    public TaobaoOrderAdapter.RebateViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // The parent supplies layout params, but attachToRoot is false because the RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_rebate, parent, false);
        RebateViewHolder viewHolder = new RebateViewHolder(view, true);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TaobaoOrderAdapter.RebateViewHolder holder, final int position, boolean isItem) {
        // The position must be below getAdapterItemCount, since it indexes mDataList with no
        // bounds check.
        RebateOrderBean bean = mDataList.get(position);
        holder.fillData(bean);
    }

    @Override
    public int getAdapterItemCount() {
        return mDataList.size();
    }

    // 订单列表 holder
    class RebateViewHolder extends RecyclerView.ViewHolder {

        private String mShopId;

        private TextView tvTitleName;

        private TextView tvPay1;

        private TextView tvPay2;

        private TextView tvRebate1;

        private TextView tvRebate2;

        private TextView tvTime;

        private TextView tvStore;

        private SimpleDraweeView ivGoodsThumb;

        private TextView tvOrderStatus;

        private TextView tvIsTmail;  // 天猫标识

        private TextView tvIsTaobao;  // 淘宝标识

        private TextView tvRebateLabel;  // 返利标识

        private String mTradeId;

        /**
         * With isItem true the view is an inflated order row and each child view is found once
         * here; with false every field stays null.
         */
        public RebateViewHolder(View itemView, boolean isItem) {
            super(itemView);

            if (isItem) {
                tvRebateLabel = (TextView) itemView.findViewById(R.id.tv_RebateLabel);
                tvTitleName = (TextView) itemView.findViewById(R.id.tv_TitleName);
                tvPay1 = (TextView) itemView.findViewById(R.id.tv_Pay1);
                tvPay2 = (TextView) itemView.findViewById(R.id.tv_Pay2);
                tvRebate1 = (TextView) itemView.findViewById(R.id.tv_Rebate1);
                tvRebate2 = (TextView) itemView.findViewById(R.id.tv_Rebate2);
                tvTime = (TextView) itemView.findViewById(R.id.tv_Time);
                tvIsTmail = (TextView) itemView.findViewById(R.id.tv_IsTmail);
                tvIsTaobao = (TextView) itemView.findViewById(R.id.tv_IsTaobao);
                tvStore = (TextView) itemView.findViewById(R.id.tv_Store);
                tvOrderStatus = (TextView) itemView.findViewById(R.id.tv_OrderStatus);
                ivGoodsThumb = (SimpleDraweeView) itemView.findViewById(R.id.iv_GoodsThumb);
            }
        }

        public void fillData(RebateOrderBean bean) {
            RebateOrderBean.DataBean goods = bean.getExt();
            // Kept in a field so the long-press listener reads the trade id of whichever order is
            // bound when the press happens.
            mTradeId = goods.getTradeId();
            tvTitleName.setText(goods.getItemTitle());

            // A rebate of exactly 0 shows the placeholder "--" and ".--" instead of a formatted
            // amount.
            if (bean.getRebate() == 0) {  // 返利
                tvRebate1.setText("--");
                tvRebate2.setText(".--");
            } else {
                // Splits the formatted amount at the decimal point so the integer and fraction
                // parts go into separate views. For example, "12.50" fills "12" and ".50". The
                // formatted string must contain a '.', otherwise amountParts[1] is out of range.
                String[] amountParts = MoneyUtils.formatMoney(bean.getRebate()).split("\\.");
                tvRebate1.setText(amountParts[0]);
                tvRebate2.setText("." + amountParts[1]);
            }

            // Same split as the rebate: the integer part goes to tvPay1 and the dot plus fraction
            // to tvPay2, and 0 shows dashes.
            if (bean.getActualAmount() == 0) {  // 实际支付
                tvPay1.setText("--");
                tvPay2.setText(".--");
            } else {
                String[] amountParts = MoneyUtils.formatMoney(bean.getActualAmount()).split("\\.");
                tvPay1.setText(amountParts[0]);
                tvPay2.setText("." + amountParts[1]);
            }

            tvStore.setText(goods.getSellerShopTitle());

            // Only an order type exactly equal to "淘宝" shows the Taobao badge; every other value
            // shows the Tmall badge, and a null order type throws a NullPointerException here.
            if (goods.getOrderType().equals("淘宝")) {
                tvIsTaobao.setVisibility(View.VISIBLE);
                tvIsTmail.setVisibility(View.GONE);
            } else {
                tvIsTaobao.setVisibility(View.GONE);
                tvIsTmail.setVisibility(View.VISIBLE);
            }

            tvTime.setText(CalendarUtil.dateToString("yyyy-MM-dd HH:mm:ss", goods.getCreateTime()));

            tvOrderStatus.setText(Utils.getOrderStatusDesc(bean.getStatus()));

            if (mType == 0) {  // 全部订单
                tvOrderStatus.setVisibility(View.VISIBLE);

                // Statuses 1 and 2 share the pay background; with no default case, any other
                // status keeps the background the recycled row already had.
                switch (bean.getStatus()) {
                    case 1:
                    case 2:
                        tvOrderStatus.setBackgroundResource(R.drawable.bg_order_type_pay);
                        break;
                    case 3:  // 已失效
                        tvOrderStatus.setBackgroundResource(R.drawable.bg_order_type_invalid);
                        break;
                    case 4:  // 已关闭
                        tvOrderStatus.setBackgroundResource(R.drawable.bg_order_type_close);
                        break;
                }
            } else {
                // INVISIBLE keeps the badge's space in the row layout, unlike GONE.
                tvOrderStatus.setVisibility(View.INVISIBLE);
            }

            // Only status 4 labels the rebate as final; every other status, including ones the
            // switch above does not match, labels it as predicted.
            if (bean.getStatus() == 4) {
                tvRebateLabel.setText(R.string.final_rebate);
            } else {  // 其它状态
                tvRebateLabel.setText(R.string.predict_rebate);
            }

            // TextUtils.isEmpty covers both null and "", so either shows the local no-picture
            // drawable instead of loading through Fresco.
            if (TextUtils.isEmpty(bean.getExt().getPictUrl())) {
                ivGoodsThumb.setImageResource(R.drawable.ic_no_pic);
            } else {
                FrescoHelper.setImageUri(bean.getExt().getPictUrl(), ivGoodsThumb);
            }

            // Each bind replaces the previous listener; returning true consumes the long press so
            // no click follows.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Utils.copy(mContext, mTradeId);

                    ToastUtils.show(mContext, "已复制订单号：" + mTradeId);

                    return true;
                }
            });
        }
    }

}
