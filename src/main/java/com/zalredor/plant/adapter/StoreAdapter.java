/*
 * Shows GroceryBean items in item_grocery rows through the refresh library's BaseRecyclerAdapter,
 * with an optional cap on the number of rows. addData appends and refreshes, clearData empties
 * without refreshing, and getAdapterItemCount limits which positions onBindViewHolder is asked to
 * bind. Each bound holder fills its views from the bean and picks a status label from mIsTomorrow
 * and the bean's sold-out flag. It also sets a row click that hands the bean back through
 * ClickListener.
 */
package com.zalredor.plant.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalredor.plant.R;
import com.zalredor.plant.bean.GroceryBean;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.utils.fresco.FrescoHelper;

import java.util.ArrayList;
import java.util.List;

public class StoreAdapter extends BaseRecyclerAdapter<StoreAdapter.GoodsViewHolder> {
    private List<GroceryBean> mDataList;
    private Activity mContext;
    /**
     * Fixed at construction; when true every row shows as not started and the sold-out state is
     * ignored.
     */
    private boolean mIsTomorrow;

    private ClickListener mOnClickListener;
    /**
     * Row cap; a value of 0 or below means no cap.
     */
    private int mMaxSize;

    public interface ClickListener {
        void onClick(GroceryBean bean);
    }

    public StoreAdapter(Activity context, int maxSize, boolean isTomorrow, ClickListener listener) {
        mContext = context;
        mDataList = new ArrayList<>();
        mOnClickListener = listener;
        mMaxSize = maxSize;
        mIsTomorrow = isTomorrow;
    }

    public void addData(List<GroceryBean> dataList) {
        // Input that Utils.isListEmpty reports as empty is ignored and does not trigger a refresh.
        if (!Utils.isListEmpty(dataList)) {
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        // No notify call here; the screen changes at the next notify, such as the one in addData.
        mDataList.clear();
    }

    @Override
    public GoodsViewHolder getViewHolder(View view) {
        // Holders built here have null views, so fillData may only run on holders from
        // onCreateViewHolder.
        return new GoodsViewHolder(view, false);
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_grocery, parent, false);
        GoodsViewHolder viewHolder = new GoodsViewHolder(view, true);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position, boolean isItem) {
        GroceryBean bean = mDataList.get(position);
        holder.fillData(bean);
    }

    @Override
    public int getAdapterItemCount() {
        // Caps the count but not the data: with 12 items and mMaxSize 6 only positions 0 to 5 are
        // bound, while mMaxSize 0 binds all 12. Items past the cap stay in mDataList.
        return mMaxSize > 0 ? Math.min(mDataList.size(), mMaxSize) : mDataList.size();
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        /**
         * The bean last bound to this holder. The click listener reads it at click time, so a
         * recycled row reports its current item.
         */
        private GroceryBean mBean;
        private SimpleDraweeView ivGoodsThumb;
        private TextView tvTitleName;
        private TextView tvPrice;
        private TextView tvFinalPrice;
        private TextView tvPlantPrice;
        private TextView tvStatus;

        public GoodsViewHolder(View itemView, boolean isItem) {
            super(itemView);
            // Only item rows look up their views; for other views the fields stay null.
            if (isItem) {
                ivGoodsThumb = itemView.findViewById(R.id.iv_GoodsThumb);
                tvTitleName = itemView.findViewById(R.id.tv_TitleName);
                tvPlantPrice = itemView.findViewById(R.id.tv_PlantPrice);
                tvFinalPrice = itemView.findViewById(R.id.tv_FinalPrice);
                tvPrice = itemView.findViewById(R.id.tv_Price);
                tvStatus = itemView.findViewById(R.id.tv_Status);

            }
        }

        public void fillData(GroceryBean goods) {
            mBean = goods;

            // 图片
            FrescoHelper.setImageUri(goods.getImgUrl(), ivGoodsThumb);

            // 标题
            tvTitleName.setText(goods.getTitle());

            // 原价
            tvPrice.setText(MoneyUtils.formatMoneySelfAdaptive(goods.getPrice()));
            // setFlags replaces every paint flag with strike-through, so anti-aliasing has to be
            // set again.
            tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvPrice.getPaint().setAntiAlias(true);//抗锯齿

            //现价
            tvFinalPrice.setText(MoneyUtils.formatMoney(goods.getSale()));

            //返现
            tvPlantPrice.setText(MoneyUtils.formatMoney(goods.getPreprice2()));

            //抢购
            if (mIsTomorrow) {
                tvStatus.setText("未开始");
                tvStatus.setBackgroundResource(R.drawable.bg_label_grocery_feature);
            } else {
                // Sold-out and active rows share one background, so the enabled state is what
                // tells them apart.
                if (goods.isSoldout()) {
                    tvStatus.setText("已售罄");
                    tvStatus.setBackgroundResource(R.drawable.bg_label_grocery_buy);
                    tvStatus.setEnabled(false);
                } else {
                    tvStatus.setText("抢购中");
                    tvStatus.setBackgroundResource(R.drawable.bg_label_grocery_buy);
                    tvStatus.setEnabled(true);
                }
            }

            // A new listener is set on every bind. It reads mBean rather than the parameter, so a
            // click reports the bean bound most recently.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(mBean);
                    }
                }
            });
        }
    }


}
