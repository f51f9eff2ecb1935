/*
 * Shows a list of TkGoodsBean products in a RecyclerView through the andview BaseRecyclerAdapter,
 * using one of two row layouts picked by a staggered flag first read from SpfUtils.
 * onCreateViewHolder inflates the staggered or linear layout and wraps it in the matching holder
 * subclass. onBindViewHolder hands the bean at that position to fillData, where the base holder
 * fills the shared fields and each subclass then adds its rebate views. The list, the horizontal
 * flag and both listeners live on the adapter and every holder reads them, so setHorizontal must
 * be called before rows are created.
 */
package com.zalredor.plant.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telvovan.androidlib.utils.DoubleOperation;
import com.zalredor.plant.R;
import com.zalredor.plant.bean.TkGoodsBean;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.utils.fresco.FrescoHelper;
import com.zalredor.plant.widget.CenterAlignImageSpan;

import java.util.ArrayList;
import java.util.List;

public class GoodsTaobaoAdapter
        extends BaseRecyclerAdapter<GoodsTaobaoAdapter.BaseGoodsViewHolder> {

    private Activity mContext;
    /**
     * View type ids. onCreateViewHolder treats any value other than TYPE_STAGGERED as linear.
     */
    private static final int TYPE_STAGGERED = 0;
    private static final int TYPE_LINEAR = 1;
    private static final int MAX_TYPE = 2;

    private List<TkGoodsBean> mDataList;
    /**
     * Read in each holder's constructor, so it only affects rows inflated after it is set. When
     * true, the item container is fixed at 180dp wide.
     */
    private boolean mIsHorizontal;
    private ClickListener mOnClickListener;
    private LongClickListener mOnLongClickListener;
    private boolean mIsStaggered = true; //是否瀑布流显示

    /**
     * Starts with an empty list and takes the first layout from the saved search-list preference.
     * The long-click listener is optional and is set separately.
     */
    public GoodsTaobaoAdapter(Activity context, ClickListener listener) {
        this.mContext = context;
        mDataList = new ArrayList<>();
        mOnClickListener = listener;
        mIsStaggered = SpfUtils.getInstance().getSearchListStaggeredType();
    }

    public void setHorizontal(boolean horizontal) {
        this.mIsHorizontal = horizontal;
    }

    public void setOnLongClickListener(LongClickListener listener) {
        mOnLongClickListener = listener;
    }

    /**
     * Copies the given items into the adapter's own list instead of keeping the caller's list,
     * then redraws everything. A null list would throw in addAll.
     */
    public void setDataList(List<TkGoodsBean> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing items, for example the next page of results, and refreshes the
     * whole list rather than only the inserted range.
     */
    public void addData(List<TkGoodsBean> dataList) {
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag. Rows switch layout once the view type is asked for again, for example
     * after the caller refreshes the list.
     */
    public void enableStaggeredType(boolean isStaggered) {
        mIsStaggered = isStaggered;
    }

    /**
     * Empties the list without calling notifyDataSetChanged, so the RecyclerView keeps showing the
     * old rows until the next notify.
     */
    public void clearData() {
        mDataList.clear();
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Every row gets the same type, so the whole list switches between the two layouts at
        // once.
        return mIsStaggered ? TYPE_STAGGERED : TYPE_LINEAR;
    }

    @Override
    public BaseGoodsViewHolder getViewHolder(View view) {
        return new BaseGoodsViewHolder(view, false);
    }

    @Override
    public BaseGoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        BaseGoodsViewHolder baseGoodsViewHolder = null;
        if (viewType == TYPE_STAGGERED) {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_goods_taobao_staggered, parent, false
            );
            baseGoodsViewHolder = new StaggeredGoodsViewHolder(view, true);
        } else {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_goods_taobao_linear, parent, false
            );
            baseGoodsViewHolder = new LinearGoodsViewHolder(view, true);
        }
        return baseGoodsViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseGoodsViewHolder holder, int position, boolean isItem) {
        // position indexes mDataList directly, so it must lie in 0..size-1.
        TkGoodsBean goods = mDataList.get(position);
        holder.fillData(goods);
    }

    @Override
    public int getAdapterItemCount() {
        return mDataList.size();
    }

    public interface ClickListener {
        void onClick(String goodsId, String url);
    }

    public interface LongClickListener {
        void onLongClick(String goodsId, String url);
    }

    class BaseGoodsViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView ivGoodsThumb;
        private TextView tvTitleName;
        private TextView tvFinalPrice;
        private TextView tvPrice;
        private TextView tvSales;
        private TextView tvCouponInfo;
        private TextView tvStore;
        private String mGoodsId;
        private String mGoodsUrl;

        public BaseGoodsViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                ivGoodsThumb = itemView.findViewById(R.id.iv_GoodsThumb);
                tvTitleName = itemView.findViewById(R.id.tv_TitleName);
                tvFinalPrice = itemView.findViewById(R.id.tv_FinalPrice);
                tvPrice = itemView.findViewById(R.id.tv_Price);
                tvSales = itemView.findViewById(R.id.tv_Sales);
                tvCouponInfo = itemView.findViewById(R.id.tv_CouponInfo);
                tvStore = itemView.findViewById(R.id.tv_Store);

                // mIsHorizontal is read here, at creation, not in fillData. The 180dp width is
                // converted to pixels for the current screen density.
                if (mIsHorizontal) {
                    LinearLayout llContainer = itemView.findViewById(R.id.ll_Container);
                    ViewGroup.LayoutParams layoutParams = llContainer.getLayoutParams();
                    layoutParams.width = Utils.dp2px(mContext, 180);
                    llContainer.setLayoutParams(layoutParams);
                }
            }
        }

        public void fillData(TkGoodsBean goods) {
            // Stored on the holder so the click listeners below report the item that was bound
            // most recently.
            mGoodsId = goods.getNumIid();
            mGoodsUrl = goods.getItemUrl();

            Drawable drawable;
            // userType 1 picks one title logo drawable, and every other value picks the other one.
            if (goods.getUserType() == 1) {
                drawable = mContext.getResources().getDrawable(R.drawable.ic_title_tmall_logo);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.ic_title_taobao_logo);
            }
            // A drawable loaded from Resources has empty bounds, and ImageSpan draws using them,
            // so without this call the logo would not appear.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan span = new CenterAlignImageSpan(drawable);
            // The first character is only a placeholder. The span over index 0 to 1 draws the logo
            // in its place, and the space separates the logo from the title.
            SpannableString spanStr = new SpannableString("占 " + goods.getTitle());
            spanStr.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvTitleName.setText(spanStr);
            FrescoHelper.setImageUri(goods.getPictUrl(), ivGoodsThumb);
            tvPrice.setText("¥" + MoneyUtils.formatMoneyNoSeparator(goods.getZkFinalPrice()));
            // Strikes through the undiscounted price. setFlags replaces every paint flag, which is
            // why anti-aliasing is switched back on right after.
            tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvPrice.getPaint().setAntiAlias(true);
            tvSales.setText("月销" + goods.getVolume());
            tvStore.setText(goods.getNick());

            // Price after the coupon is zkFinalPrice minus the coupon amount, computed with
            // DoubleOperation; for example 59.9 - 10 = 49.9. getPrivilege() must be non-null.
            double finalPrice = DoubleOperation.doubleSub(goods.getZkFinalPrice(), goods.getPrivilege().getCouponAmount()).getDouble();
            tvFinalPrice.setText(MoneyUtils.formatMoneyNoSeparator(finalPrice));

            boolean hasCoupon = goods.getPrivilege().isHasCoupon();
            // Visibility is set in both branches because holders are reused for other items.
            if (hasCoupon) {
                tvCouponInfo.setVisibility(View.VISIBLE);
                tvCouponInfo.setText("券" + MoneyUtils.formatMoneySelfAdaptive(goods.getPrivilege().getCouponAmount()) + "元");
            } else {
                tvCouponInfo.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(mGoodsId, mGoodsUrl);
                    }
                }
            });

            // Returns true only when a listener handled the press. Returning false tells the view
            // the long press was not handled.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mOnLongClickListener != null) {
                        mOnLongClickListener.onLongClick(mGoodsId, mGoodsUrl);
                        return true;
                    }
                    return false;
                }
            });
        }
    }


    /**
     * Adds the origin place and a rebate amount taken from preprice2.
     */
    class StaggeredGoodsViewHolder extends BaseGoodsViewHolder {
        private TextView tvRebate;
        private TextView tvProvcity;

        public StaggeredGoodsViewHolder(View itemView, boolean isItem) {
            super(itemView, isItem);
            tvRebate = itemView.findViewById(R.id.tv_Rebate);
            tvProvcity = itemView.findViewById(R.id.tv_Provcity);
        }

        @Override
        public void fillData(TkGoodsBean goods) {
            super.fillData(goods);

            // A value containing a space shows only its second word, so "A B" shows "B". A value
            // with no space is shown whole. getProvcity() must be non-null.
            String[] provcity = goods.getProvcity().split(" ");
            if (provcity.length > 1) {
                tvProvcity.setText(provcity[1]);
            } else {
                tvProvcity.setText(goods.getProvcity());
            }
            tvRebate.setText("返" + MoneyUtils.formatMoney(goods.getPreprice2()));
        }
    }

    /**
     * Adds two rebate lines whose content depends on whether UserManager reports the current user
     * as VIP.
     */
    class LinearGoodsViewHolder extends BaseGoodsViewHolder {
        private TextView tvRebate1;
        private TextView tvRebate2Label;
        private TextView tvRebate2;

        public LinearGoodsViewHolder(View itemView, boolean isItem) {
            super(itemView, isItem);
            tvRebate1 = itemView.findViewById(R.id.tv_Rebate1);
            tvRebate2Label = itemView.findViewById(R.id.tv_Rebate2Label);
            tvRebate2 = itemView.findViewById(R.id.tv_Rebate2);
        }

        @Override
        public void fillData(TkGoodsBean goods) {
            super.fillData(goods);

            // VIP users see only the second rebate, under its own label. Other users also see the
            // preprice1 estimate. Both branches set tvRebate1's visibility because holders are
            // reused.
            if (UserManager.getInstance().isVip()) {
                tvRebate1.setVisibility(View.GONE);
                tvRebate2Label.setText("星空专享返");
            } else {
                tvRebate1.setVisibility(View.VISIBLE);
                tvRebate1.setText("预计返¥" + MoneyUtils.formatMoney(goods.getPreprice1()));
            }
            tvRebate2.setText("¥" + MoneyUtils.formatMoney(goods.getPreprice2()));
        }
    }

}
