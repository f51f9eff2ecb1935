/*
 * Drives a goods list for coupon lookups on top of the refresh library's BaseRecyclerAdapter.
 * Every row uses the same view type, chosen by a staggered flag that starts from a stored
 * preference: the staggered type inflates item_coupon_better into a StaggeredGoodsViewHolder,
 * otherwise item_coupon_normal becomes a LinearGoodsViewHolder. Binding passes the TkGoodsBean at
 * the position to fillData, where the base holder fills the shared views and each subclass adds
 * its own rebate views. The holders are inner classes, so they read the adapter's context,
 * horizontal flag and click listener directly.
 */
package com.zalredor.plant.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.utils.fresco.FrescoHelper;
import com.zalredor.plant.widget.CenterAlignImageSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * 查券商品列表
 */
public class CouponAdapter extends BaseRecyclerAdapter<CouponAdapter.BaseGoodsViewHolder> {
    private static final int MAX_TYPE = 2;

    private static final int TYPE_NORMAL = 0; //普通列表

    private static final int TYPE_BETTER = 1; //品质优选

    private Activity mContext;

    /**
     * The backing list is indexed by adapter position. After setDataList it is the caller's own
     * list object, so addData and clearData change that list.
     */
    private List<TkGoodsBean> mDataList;

    private ClickListener mOnClickListener;

    /**
     * 是否是横向线性
     */
    private boolean mIsHorizontal;

    /**
     * 是否显示为瀑布流类型列表
     */
    private boolean mIsStaggered = true;


    /**
     * Receives the goods id and item URL that the holder captured at its most recent bind.
     */
    public interface ClickListener{
        void onClick(String goodsId,String goodsUrl);
    }

    public CouponAdapter(Activity context,ClickListener listener){

        mContext = context;
        mDataList = new ArrayList<>();
        mOnClickListener = listener;
        // Replaces the field's default of true with the stored preference, so a new adapter
        // follows the saved list style.
        mIsStaggered = SpfUtils.getInstance().getSearchListStaggeredType();
    }

    /**
     * 是否是横向线性
     * @param isHorizontal
     */
    public void setHorizontal(boolean isHorizontal){
        // The flag is read only when a holder is created, so it must be set before rows are first
        // laid out for their width to change.
        mIsHorizontal = isHorizontal;
    }

    /**
     * 设置数据源
     * @param list
     */
    public void setDataList(List<TkGoodsBean> list){
        // Keeps the given reference rather than a copy, then refreshes every row.
        mDataList = list;
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     * @param list
     */
    public void addData(List<TkGoodsBean> list){
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 设置显示排列类型是否为瀑布流
     * @param isStaggered
     */
    public void enableStaggeredType(boolean isStaggered){
        // Does not notify the list, so existing rows keep their type until the caller refreshes.
        mIsStaggered = isStaggered;
    }

    /**
     * 清空数据
     */
    public void clearData(){
        // Empties the list without notifying it, so the displayed rows change only after a
        // refresh.
        mDataList.clear();
    }

    @Override
    public int getAdapterItemViewType(int position) {

        // Ignores the position, so every row gets the same type, decided by the staggered flag at
        // the moment of the call.
        return mIsStaggered ? TYPE_BETTER : TYPE_NORMAL;
    }

    @Override
    public BaseGoodsViewHolder getViewHolder(View view) {

        // Holders built here pass false for isItem, so none of the item views are looked up and
        // fillData cannot be used on them.
        return new BaseGoodsViewHolder(view,false);
    }

    @Override
    public BaseGoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType,boolean isItem) {
        BaseGoodsViewHolder viewHolder;
        if(viewType == TYPE_BETTER){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_better,parent,false);
            viewHolder = new StaggeredGoodsViewHolder(view,true);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_normal,parent,false);
            viewHolder = new LinearGoodsViewHolder(view,true);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseGoodsViewHolder holder, int position, boolean isItem) {
        TkGoodsBean goods = mDataList.get(position);
        holder.fillData(goods);
    }

    @Override
    public int getAdapterItemCount() {
        return mDataList.size();
    }


    class BaseGoodsViewHolder extends RecyclerView.ViewHolder{
        private SimpleDraweeView ivGoodsThumb;
        private TextView tvTitleName;
        private TextView tvFinalPrice;
        private TextView tvPrice;
        private TextView  tvSales;
        private TextView  tvCouponInfo;
        private TextView tvStore;

        private String mGoodsId;
        private String mGoodsUrl;

        public BaseGoodsViewHolder(View itemView,boolean isItem) {
            super(itemView);

            // Views are looked up only for item rows, and other holders keep these fields null.
            if(isItem){
                ivGoodsThumb = itemView.findViewById(R.id.iv_GoodsThumb);
                tvTitleName = itemView.findViewById(R.id.tv_TitleName);
                tvFinalPrice = itemView.findViewById(R.id.tv_FinalPrice);
                tvPrice = itemView.findViewById(R.id.tv_Price);
                tvSales = itemView.findViewById(R.id.tv_Sales);
                tvCouponInfo = itemView.findViewById(R.id.tv_CouponInfo);
                tvStore = itemView.findViewById(R.id.tv_Store);

                // In horizontal mode the container width is fixed at 180 dp, converted to pixels
                // for the current density. Holders created before setHorizontal keep their earlier
                // width.
                if(mIsHorizontal){
                    LinearLayout llContainer = (LinearLayout)itemView.findViewById(R.id.ll_Container);
                    ViewGroup.LayoutParams layoutParams = llContainer.getLayoutParams();
                    layoutParams.width = Utils.dp2px(mContext,180);
                    llContainer.setLayoutParams(layoutParams);
                }
            }
        }

        public void fillData(TkGoodsBean goods){
            // These values are stored in fields because the click listener set below reads them at
            // click time, giving the values from the latest bind.
            mGoodsId = goods.getNumIid();
            mGoodsUrl = goods.getItemUrl();

            Drawable drawable;
            // User type 1 selects the Tmall logo, and every other value selects the Taobao logo.
            if(goods.getUserType() == 1){
                drawable = mContext.getResources().getDrawable(R.drawable.ic_title_tmall_logo);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.ic_title_taobao_logo);
            }

            // The span draws the drawable within its bounds, so the bounds are set to the
            // intrinsic size; otherwise the logo would be drawn with zero size.
            drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
            ImageSpan span = new CenterAlignImageSpan(drawable);
            SpannableString spanStr = new SpannableString("占 "+goods.getTitle());
            // The span covers only the first character, so that character is drawn as the logo and
            // the following space separates it from the title.
            spanStr.setSpan(span,0,1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvTitleName.setText(spanStr);

            FrescoHelper.setImageUri(goods.getPictUrl(),ivGoodsThumb);

            tvPrice.setText("¥"+MoneyUtils.formatMoneyNoSeparator(goods.getZkFinalPrice()));
            // setFlags replaces every paint flag with the strike-through flag, which also clears
            // anti-aliasing, so the next line switches anti-aliasing back on.
            tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvPrice.getPaint().setAntiAlias(true);

            tvSales.setText("月销"+goods.getVolume());

            tvStore.setText(goods.getNick());
            // The shown price is the discounted price minus the coupon amount, computed even when
            // hasCoupon is false. For example, 59.9 with a 10 coupon gives 49.9.
            double  finalPrice = DoubleOperation.doubleSub(goods.getZkFinalPrice(), goods.getPrivilege().getCouponAmount()).getDouble();
            tvFinalPrice.setText(MoneyUtils.formatMoneyNoSeparator(finalPrice));

            // Without a coupon the badge is set to GONE, so it takes no space in the row.
            boolean hasCoupon = goods.getPrivilege().isHasCoupon();
            if(hasCoupon){
                tvCouponInfo.setVisibility(View.VISIBLE);
                tvCouponInfo.setText("券"+MoneyUtils.formatMoneySelfAdaptive(goods.getPrivilege().getCouponAmount())+"元");
            } else {
                tvCouponInfo.setVisibility(View.GONE);
            }

            // A new listener is set on every bind, and clicks do nothing when the adapter was
            // given a null listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mOnClickListener != null){
                        mOnClickListener.onClick(mGoodsId,mGoodsUrl);
                    }
                }
            });

        }
    }

    /**
     * 瀑布流布局 ViewHolder
     */
    class StaggeredGoodsViewHolder extends BaseGoodsViewHolder{
        private TextView tvRebate;
        private TextView tvProvcity;

        public StaggeredGoodsViewHolder(View itemView,boolean isItem) {
            super(itemView,isItem);
            tvRebate = itemView.findViewById(R.id.tv_Rebate);
            tvProvcity = itemView.findViewById(R.id.tv_Provcity);

        }

        @Override
        public void fillData(TkGoodsBean goods) {
            super.fillData(goods);
            // Splits the location on a space and shows the second part, so "A B" shows "B". A
            // location without a space is shown whole.
            String[] provcity = goods.getProvcity().split(" ");
            if(provcity.length > 1){
                tvProvcity.setText(provcity[1]);
            } else {
                tvProvcity.setText(goods.getProvcity());
            }

            // Only the staggered layout shows the privilege rebate, while the linear layout shows
            // the two preprice values instead.
            tvRebate.setText("返"+MoneyUtils.formatMoney(goods.getPrivilege().getRebate()));
        }
    }

    /**
     * 线性布局 ViewHolder
     */
    class LinearGoodsViewHolder extends BaseGoodsViewHolder{
        private TextView tvRebate1;
        private TextView tvRebate2;

        public LinearGoodsViewHolder(View itemView,boolean isItem) {
            super(itemView,isItem);

            tvRebate1 = itemView.findViewById(R.id.tv_Rebate1);
            tvRebate2 = itemView.findViewById(R.id.tv_Rebate2);
        }

        @Override
        public void fillData(TkGoodsBean goods) {
            super.fillData(goods);
            // The two rebate views are filled from two separate values, preprice1 and preprice2.
            tvRebate1.setText("预计返¥"+MoneyUtils.formatMoney(goods.getPreprice1()));
            tvRebate2.setText("¥"+MoneyUtils.formatMoney(goods.getPreprice2()));
        }
    }




}
