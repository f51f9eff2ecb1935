/*
 * Shows the first page of a goods detail screen: a banner of product images, the title with a
 * store-type logo, prices, rebate, coin reward, an optional coupon block and a shop entry.
 * initVariables reads the goods id and URL from the arguments. initViews binds the views, shows a
 * loading dialog and asks the presenter to query the detail by URL. The presenter answers through
 * the IView callbacks: onDetailLoad fills the views and forwards the bean to the host activity,
 * onNoGoods hands the empty case to the host, and onShopLoad wires the shop logo and click. Every
 * cast of getActivity() assumes the host is a GoodsDetailActivity.
 */
package com.zalredor.plant.fragment;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telvovan.androidlib.utils.GlideWrapper;
import com.zalredor.plant.R;
import com.zalredor.plant.activity.GoodsDetailActivity;
import com.zalredor.plant.base.AppBaseFragment;
import com.zalredor.plant.bean.TBShopBean;
import com.zalredor.plant.bean.TkGoodsBean;
import com.zalredor.plant.contract.IGoodsDetailFirstFragContract;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.presenter.GoodsDetailFirstFragPresenterImpl;
import com.zalredor.plant.utils.CalendarUtil;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.fresco.FrescoHelper;
import com.zalredor.plant.widget.CenterAlignImageSpan;

import java.util.ArrayList;

public class GoodsDetailFirstFragment extends AppBaseFragment<IGoodsDetailFirstFragContract.IPresenter>
        implements IGoodsDetailFirstFragContract.IView {

    /**
     * initVariables reads the goods id and goods URL from the fragment's arguments under these two
     * keys.
     */
    public static final String INPUT_GOODS_ID = "input_goods_id";
    public static final String INPUT_GOODS_URL = "input_goods_url";

    private BGABanner mTopBanner;
    private TextView tvFinalPrice;
    private TextView tvTitleName;
    private TextView tvPrice;
    private TextView tvRebate;
    private TextView tvBestRebate;
    private TextView tvSales;
    private TextView tvPlantCoin;
    private TextView tvShopTitle;
    private TextView tvCouponName;
    private TextView tvCouponLimit;
    private TextView tvCouponAmount;
    private TextView tvCouponTime;
    /**
     * Coupon block, shown only when the privilege reports a coupon; a click on it is forwarded to
     * the host activity's gotoTaobao.
     */
    private View llCoupon;
    /**
     * Shop entry; this class sets its click listener only in onShopLoad with a non-null shop, and
     * gotoShop fires a click on it.
     */
    private View flGotoShop;
    private TextView tvVipGetLabel;
    private TextView tvRebateLabel;

    private SimpleDraweeView sdvShopLogo;

    private String mGoodsId;
    private String mGoodsUrl;


    @Override
    protected IGoodsDetailFirstFragContract.IPresenter createPresenter() {
        return new GoodsDetailFirstFragPresenterImpl(this);
    }

    @Override
    protected void initVariables() {
        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments Bundle.
        mGoodsId = getArguments().getString(INPUT_GOODS_ID);
        mGoodsUrl = getArguments().getString(INPUT_GOODS_URL);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_goods_detail_first;
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {

        initBannerList(contentView);

        tvFinalPrice = findViewFromLayout(contentView, R.id.tv_FinalPrice);
        tvTitleName = findViewFromLayout(contentView, R.id.tv_TitleName);
        tvPrice = findViewFromLayout(contentView, R.id.tv_Price);
        tvRebate = findViewFromLayout(contentView, R.id.tv_Rebate);
        tvBestRebate = findViewFromLayout(contentView, R.id.tv_BestRebate);
        tvSales = findViewFromLayout(contentView, R.id.tv_Sales);
        tvPlantCoin = findViewFromLayout(contentView, R.id.tv_PlantCoin);
        tvShopTitle = findViewFromLayout(contentView, R.id.tv_ShopTitle);
        tvCouponName = findViewFromLayout(contentView, R.id.tv_CouponName);
        tvCouponLimit = findViewFromLayout(contentView, R.id.tv_CouponLimit);
        tvCouponAmount = findViewFromLayout(contentView, R.id.tv_CouponAmount);
        tvCouponTime = findViewFromLayout(contentView, R.id.tv_CouponTime);
        llCoupon = findViewFromLayout(contentView, R.id.ll_Coupon);
        flGotoShop = findViewFromLayout(contentView, R.id.fl_GotoShop);
        tvVipGetLabel = findViewFromLayout(contentView, R.id.tv_VipGetLabel);
        tvRebateLabel = findViewFromLayout(contentView, R.id.tv_RebateLabel);

        sdvShopLogo = findViewFromLayout(contentView, R.id.sdv_ShopLogo);

        // One listener serves both the VIP area and the coupon block and tells them apart by view
        // id.
        View.OnClickListener clickListener = createClickListener();
        findViewFromLayout(contentView, R.id.ll_VipGet).setOnClickListener(clickListener);
        llCoupon.setOnClickListener(clickListener);

        showLoadingDialog("");
        // The query starts only after every view is bound, because the presenter's callbacks write
        // straight into these fields.
        getPresenter().queryGoodsDetail(mGoodsUrl);
    }

    /*
     * 初始化页面banner列表
     */
    private void initBannerList(View contentView) {
        mTopBanner = findViewFromLayout(contentView, R.id.banner_top);
        // Each banner model is an image URL string that GlideWrapper loads into the item's
        // ImageView; the delegate below ignores item clicks.
        mTopBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                GlideWrapper.glideImageView(mContext, model, itemView, 0);
            }

        });
        mTopBanner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
            }
        });

    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_Coupon:
                        ((GoodsDetailActivity)getActivity()).gotoTaobao();
                        break;
                    case R.id.ll_VipGet:
                        // Nothing happens unless checkLoginValid passes; logged-in VIP users also
                        // get no action, so only logged-in non-VIP users reach the planter page.
                        if (UserManager.getInstance().checkLoginValid(mContext)) {
                            if (!UserManager.getInstance().isVip()) {
                                ActivityManager.gotoPlanterGetActivity(mContext);
                            }
                        }
                        break;
                }
            }
        };
    }


    @Override
    public void onDetailLoad(final TkGoodsBean goodsBean) {

        ((GoodsDetailActivity)getActivity()).onGoodsBean(goodsBean);
        // A missing image list is replaced with an empty one so the main picture can still be
        // inserted.
        if (goodsBean.getSmallImages() == null) {
            goodsBean.setSmallImages(new ArrayList<String>());
        }
        // The main picture goes in front, so with small images [a, b] and main picture p the
        // banner shows [p, a, b]; the bean's own list is changed in place.
        goodsBean.getSmallImages().add(0, goodsBean.getPictUrl());
        mTopBanner.setData(goodsBean.getSmallImages(), null);



        Drawable logoDrawable;
        //天猫/淘宝图标
        if (goodsBean.getUserType() == 1){
            logoDrawable = mContext.getResources().getDrawable(R.drawable.ic_title_tmall_logo);
        }else {
            logoDrawable = mContext.getResources().getDrawable(R.drawable.ic_title_taobao_logo);
        }
        // ImageSpan sizes itself from the drawable's bounds, so they are set to the intrinsic size
        // before the span is built.
        logoDrawable.setBounds(0, 0, logoDrawable.getIntrinsicWidth(), logoDrawable.getIntrinsicHeight());
        ImageSpan logoSpan = new CenterAlignImageSpan(logoDrawable);
        // The first character is only a placeholder that the logo span covers over the range [0,
        // 1); the following space separates the logo from the title.
        SpannableString titleSpan = new SpannableString("占 " + goodsBean.getTitle());
        titleSpan.setSpan(logoSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTitleName.setText(titleSpan);

        tvFinalPrice.setText(MoneyUtils.formatMoney(goodsBean.getFinalPrice()));

        // The label is fixed, and the best-rebate and VIP label views are hidden, so only the
        // rebate from getPreprice1 is shown.
        tvRebateLabel.setText("最低返现¥");
        tvBestRebate.setVisibility(View.GONE);
        tvVipGetLabel.setVisibility(View.GONE);

        tvRebate.setText(MoneyUtils.formatMoney(goodsBean.getPreprice1()));
        // getPrivilege() is dereferenced here and below without a null check, so the bean must
        // carry a privilege object.
        tvPlantCoin.setText("购买得" + goodsBean.getPrivilege().getCoin()+"小宝币");

        tvShopTitle.setText(goodsBean.getNick());

        if (goodsBean.getPrivilege().isHasCoupon()) {
            tvCouponName.setText(goodsBean.getPrivilege().getCouponInfo());
            tvCouponLimit.setText("满" + MoneyUtils.formatMoneySelfAdaptive(goodsBean.getPrivilege().getCouponOverAmount()) + "元可用");
            tvCouponAmount.setText(MoneyUtils.formatMoneySelfAdaptive(goodsBean.getPrivilege().getCouponAmount()));
            // Both coupon dates are formatted with the pattern yyyy-MM-dd and joined with "~" into
            // one validity range.
            String strStartTime = CalendarUtil.dateToString("yyyy-MM-dd", goodsBean.getPrivilege().getCouponStartTime());
            String strEndTime = CalendarUtil.dateToString("yyyy-MM-dd", goodsBean.getPrivilege().getCouponEndTime());
            tvCouponTime.setText(strStartTime + "~" + strEndTime);
            llCoupon.setVisibility(View.VISIBLE);
        }else {
            // GONE, not INVISIBLE, so the layout closes the space the coupon block would take.
            llCoupon.setVisibility(View.GONE);
        }


        tvPrice.setText(MoneyUtils.formatMoneyNoSeparator(goodsBean.getZkFinalPrice()));
        // setFlags replaces every paint flag, which clears anti-aliasing; it is turned back on in
        // the next line while the strike-through stays.
        tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvPrice.getPaint().setAntiAlias(true);
        tvSales.setText(goodsBean.getVolume());

    }

    @Override
    public void onNoGoods() {
        ((GoodsDetailActivity)getActivity()).onNoGoods();
    }

    /**
     * Until onShopLoad has set a listener on the view, the simulated click opens nothing.
     */
    public void gotoShop() {
        flGotoShop.performClick();
    }

    @Override
    public void onShopLoad(final TBShopBean shopBean) {
        if (shopBean == null) {
            // INVISIBLE keeps the entry's space in the layout while hiding it.
            flGotoShop.setVisibility(View.INVISIBLE);
        }else {
            FrescoHelper.setImageUri(shopBean.getPictUrl(), sdvShopLogo);
            // The listener captures shopBean, so each click opens that shop's URL through the web
            // activity.
            flGotoShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityManager.gotoWebActivity(mContext, shopBean.getShopUrl());
                }
            });
        }
    }
}
