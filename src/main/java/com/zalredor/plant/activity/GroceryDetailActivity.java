/*
 * Shows one grocery item and works out what the user will pay before handing off to checkout. The
 * goods id and the not-yet-on-sale flag come from the launching intent, and on first display the
 * presenter is asked for the item detail. If the user is logged in, it is also asked for the
 * coupon list and the coin balance. The presenter's callbacks fill the shared price fields, and
 * the coupon picker result and coin checkbox feed them back into one final-price calculation. The
 * buy button first opens a confirm panel, and only a second press while the panel shows opens the
 * payment screen.
 */
package com.zalredor.plant.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telvovan.androidlib.utils.DoubleOperation;
import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.bean.CoinBean;
import com.zalredor.plant.bean.ConfigurationBean;
import com.zalredor.plant.bean.CouponBean;
import com.zalredor.plant.bean.GroceryBean;
import com.zalredor.plant.contract.IGroceryDetailActContract;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.presenter.GroceryDetailActPresenterImpl;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.utils.fresco.FrescoHelper;
import com.zalredor.plant.view.GroceryPayView;
import com.zalredor.plant.widget.CenterAlignImageSpan;

import java.math.BigDecimal;
import java.util.List;

public class GroceryDetailActivity extends AppBaseActivity<IGroceryDetailActContract.IPresenter>
        implements IGroceryDetailActContract.IView {
    /**
     * Intent extra keys the caller must use; the goods id is passed straight to the presenter's
     * detail query.
     */
    public static final String INPUT_GOODS_ID = "input_goods_id";
    public static final String INPUT_IS_TOMORROW = "input_is_tomorrow";
    /**
     * Cap, in yuan, on how much a coin deduction may take off the price.
     */
    private static final int MAX_DEDUCT_AMOUNT = 5;

    /**
     * mSalePrice is the item's sale price from the detail load; mCoinPrice is the money value of
     * the coins that would be spent, already capped by MAX_DEDUCT_AMOUNT.
     */
    private double mSalePrice, mCoinPrice;
    private String mGoodsId, mCouponId;
    private GroceryBean mGroceryBean;
    private List<CouponBean> mCouponList;
    private WebView mWebview;
    private GroceryPayView mConfirmView;

    private boolean mIsTomorrow;
    /**
     * Number of coins sent to the payment screen, used only while the coin checkbox is ticked.
     */
    private int mDeductCoin;
    /**
     * Money taken off by the selected coupon; it stays 0 until a coupon is picked.
     */
    private double mCouponDeduct;
    /**
     * Price after coupon and coin deductions, never below 0.01 once computed by
     * computerFinalPayPrice.
     */
    private double mFinalPayPrice;
    private SimpleDraweeView sdvAdvert;
    private TextView tvTitle, tvSalePrice, tvCouponCount;
    private TextView tvPrice, tvPayPrice, tvCouponHint;
    private TextView tvCouponSelStatus;
    private TextView tvCouponLabelLeft, tvCouponLabelRight;
    private TextView tvDeductCoin, tvDeductAmount;
    private View llCouponInfo;
    private CheckBox cbPlantCoinSel;
    private Button btnBuy;
    private RadioGroup rgSpecifications;

    /**
     * A missing tomorrow flag defaults to false, so the buy button stays enabled unless the item
     * is sold out.
     */
    @Override
    protected void initVariables() {
        mGoodsId = getIntent().getStringExtra(INPUT_GOODS_ID);
        mIsTomorrow = getIntent().getBooleanExtra(INPUT_IS_TOMORROW, false);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_grocery_detail;
    }

    @Override
    protected IGroceryDetailActContract.IPresenter createPresenter() {
        return new GroceryDetailActPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTitle();
        sdvAdvert = findViewById(R.id.sdv_Advert);
        tvTitle = findViewById(R.id.tv_Title);
        tvSalePrice = findViewById(R.id.tv_SalePrice);
        llCouponInfo = findViewById(R.id.ll_CouponInfo);
        tvCouponCount = findViewById(R.id.tv_CouponCount);
        tvPrice = findViewById(R.id.tv_Price);
        tvPayPrice = findViewById(R.id.tv_PayPrice);
        tvCouponHint = findViewById(R.id.tv_CouponHint);
        tvCouponSelStatus = findViewById(R.id.tv_CouponSelStatus);
        tvCouponLabelLeft = findViewById(R.id.tv_CouponLabelLeft);
        tvCouponLabelRight = findViewById(R.id.tv_CouponLabelRight);
        tvDeductCoin = findViewById(R.id.tv_DeductCoin);
        tvDeductAmount = findViewById(R.id.tv_DeductAmount);
        cbPlantCoinSel = findViewById(R.id.cb_PlantCoinSel);
        mWebview = findViewById(R.id.webview);
        mConfirmView = findViewById(R.id.view_Confirm);
        btnBuy = findViewById(R.id.btn_Buy);
        rgSpecifications = findViewById(R.id.rg_Specifications);

        View.OnClickListener listener = createClickListener();
        btnBuy.setOnClickListener(listener);
        llCouponInfo.setOnClickListener(listener);
        tvCouponHint.setOnClickListener(listener);
        // Ticking or unticking coin use recomputes the pay price from the current coupon
        // deduction, adding the coin value only while ticked.
        cbPlantCoinSel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mFinalPayPrice = computerFinalPayPrice(mSalePrice, mCouponDeduct,
                        cbPlantCoinSel.isChecked() ? mCoinPrice : 0);
                tvPayPrice.setText(MoneyUtils.formatMoneyNoSeparator(mFinalPayPrice));
            }
        });
    }

    private void initTitle() {
        LinearLayout layout = findViewById(R.id.rl_Title);
        TextView tvTitleName = layout.findViewById(R.id.tv_TitleName);
        tvTitleName.setText("星球杂货铺");
        ImageView ivBack = layout.findViewById(R.id.iv_Left);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Queries that need an account run only when logged in; otherwise the buy button is relabelled
     * and its click goes through the login check instead.
     */
    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        showLoadingDialog("");
        getPresenter().queryDetail(mGoodsId);
        if (UserManager.getInstance().isLogin()) {
            getPresenter().queryUserCoupon(); //查询优惠券列表
            getPresenter().queryCoin();       //查询星星金币
            tvCouponHint.setText("快到“星球-百宝箱”领取你的专属优惠券吧");
        } else {
            tvCouponHint.setText("登录账号查询优惠券");
            btnBuy.setText("点击登录");
        }
    }

    /**
     * The first character of the text is only a slot: the image span covering index 0 to 1 draws
     * the title icon in its place, and the space separates it from the title.
     */
    private void setupTitle(String title) {
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_grocery_title);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan span = new CenterAlignImageSpan(drawable);
        SpannableString spanStr = new SpannableString("占 " + title);
        spanStr.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTitle.setText(spanStr);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.btn_Buy:
                    if (UserManager.getInstance().checkLoginValid(mContext)) {
                        // The selected button's tag holds the specification set in onDataLoad;
                        // with nothing checked the lookup finds no view and the spec is null,
                        // which stops the purchase.
                        int selViewId = rgSpecifications.getCheckedRadioButtonId();
                        RadioButton selRadioButton = rgSpecifications.findViewById(selViewId);
                        GroceryBean.GoodsSpecificationsBean specification = selRadioButton == null ? null
                                : (GroceryBean.GoodsSpecificationsBean) selRadioButton.getTag();
                        if (specification == null) {
                            showToast("获取商品规格出错");
                            return;
                        }
                        // The first press only shows the confirm panel with the current
                        // deductions; the payment screen opens on a press while that panel is
                        // visible.
                        if (mConfirmView.isShowing()) {
                            ActivityManager.gotoGroceryPayActivity(mContext, mGroceryBean.getId(),
                                    specification.getId(), mCouponId, cbPlantCoinSel.isChecked() ? mDeductCoin : 0);
                        } else {
                            mConfirmView.show(0, specification.getName(), mCouponDeduct,
                                    cbPlantCoinSel.isChecked() ? mCoinPrice : 0, mGroceryBean);
                        }
                    }
                    break;
                case R.id.ll_CouponInfo:
                    if (Utils.isListEmpty(mCouponList)) {
                        showToast("获取优惠券列表失败");
                    } else {
                        ActivityManager.gotoCouponSelActivity(mContext, mCouponList, mCouponId);
                    }
                    break;
                case R.id.tv_CouponHint:
                    if (UserManager.getInstance().isLogin()) {
                        ActivityManager.gotoMagicBoxActivity(mContext);
                    }
                    break;
                default:
                    break;
                }
            }
        };
    }

    /**
     * Only the coupon picker and magic box results are handled; other request codes fall through
     * untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case ActivityManager.REQUEST_CODE_COUPON_SEL:
            if (resultCode == RESULT_OK) {
                mCouponId = data.getStringExtra("code_coupon_result");
                CouponBean couponBean = getCoupon(mCouponId);
                // No match for the returned id means no coupon is selected, so the deduction
                // resets to 0 and the count label shows the list size again.
                if (couponBean == null) {
                    tvCouponSelStatus.setText("未选");
                    tvCouponLabelLeft.setVisibility(View.VISIBLE);
                    tvCouponLabelRight.setVisibility(View.VISIBLE);
                    mCouponDeduct = 0;
                    tvCouponCount.setText(mCouponList.size()+"");
                } else {
                    tvCouponSelStatus.setText("已选");
                    tvCouponLabelLeft.setVisibility(View.GONE);
                    tvCouponLabelRight.setVisibility(View.GONE);
                    //折扣率
                    double discountRate = couponBean.getCouponInfo().getDiscount();
                    //最高抵扣
                    double maxDeduct = couponBean.getCouponInfo().getMaxDeduct();
                    // The rate is multiplied by 10 for display, so a rate of 0.8 is shown as 8.
                    double discount = DoubleOperation.doubleMul(discountRate, 10).getDouble();
                    tvCouponCount.setText(MoneyUtils.formatMoneyNoSeparator(discount) + "折，最高抵扣" + MoneyUtils.formatMoneyNoSeparator(maxDeduct) + "元");
                    // For example, sale price 30, rate 0.8 and cap 10 give 30 × 0.2 = 6, and
                    // min(6, 10) keeps 6; a rate of 0.5 on a price of 40 would give 20, cut to the
                    // cap of 10.
                    if (discountRate > 0 && maxDeduct > 0) {
                        double subDiscount = DoubleOperation.doubleSub(1, discountRate).getDouble();
                        mCouponDeduct = DoubleOperation.doubleMul(mSalePrice, subDiscount).getDouble(); //折扣
                        mCouponDeduct = Math.min(mCouponDeduct, maxDeduct); //最多抵扣maxDeduct元
                    }
                }
                //重新计算实际支付价格
                mFinalPayPrice = computerFinalPayPrice(mSalePrice, mCouponDeduct,
                        cbPlantCoinSel.isChecked() ? mCoinPrice : 0);
                tvPayPrice.setText(MoneyUtils.formatMoneyNoSeparator(mFinalPayPrice));
            }
            break;

        // A successful return from the magic box refreshes the coupon list, since new coupons may
        // now exist.
        case ActivityManager.REQUEST_CODE_MAGIC_BOX:
            if (resultCode == RESULT_OK) {
                // Coupons are queried again when the magic box returns RESULT_OK.
                getPresenter().queryUserCoupon();
            }
            break;
        }
    }

    //获取用户选择的优惠券实体
    private CouponBean getCoupon(String id) {
        // Linear scan of the loaded coupons by id; an empty id, or no match, yields null.
        if (!TextUtils.isEmpty(id)) {
            for (CouponBean couponBean : mCouponList) {
                if (couponBean.getId().equals(id)) {
                    return couponBean;
                }
            }
        }
        return null;
    }

    //计算最终支付价
    private double computerFinalPayPrice(double salePrice, double couponDeduct, double coinDeduct) {
        // Both deductions are subtracted from the sale price, so 30 − 6 − 5 gives 19.
        double finalPay = DoubleOperation.doubleSub(salePrice, couponDeduct).sub(coinDeduct).getDouble();
        // Deductions larger than the price are floored at 0.01: a price of 3 with 2 off by coupon
        // and 5 off by coins gives −4, which becomes 0.01.
        if (finalPay < 0.01) {
            finalPay = 0.01;
        }
        return finalPay;
    }

    /**
     * Back first closes an open confirm panel and leaves the screen only when no panel shows.
     */
    @Override
    public void onBackPressed() {
        if (mConfirmView.isShowing()) {
            mConfirmView.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A fresh detail load resets the pay price to the plain sale price; coupon and coin deductions
     * apply only on later recomputes.
     */
    @Override
    public void onDataLoad(GroceryBean bean) {
        mGroceryBean = bean;
        mSalePrice = bean.getSale();
        mFinalPayPrice = mSalePrice;
        FrescoHelper.setImageUri(mGroceryBean.getImgUrl(), sdvAdvert);
        setupTitle(mGroceryBean.getTitle());
        tvSalePrice.setText(MoneyUtils.formatMoneyNoSeparator(mSalePrice));
        tvPrice.setText(MoneyUtils.formatMoneyNoSeparator(mGroceryBean.getPrice()));
        tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvPrice.getPaint().setAntiAlias(true);
        tvPayPrice.setText(MoneyUtils.formatMoneyNoSeparator(mFinalPayPrice));

        // Sold out wins over not yet started; both disable the button with a different label.
        if (mGroceryBean.isSoldout()) {
            btnBuy.setText("已售罄");
            btnBuy.setEnabled(false);
        } else if (mIsTomorrow) {
            btnBuy.setText("尚未开始");
            btnBuy.setEnabled(false);
        } else {
            btnBuy.setEnabled(true);
        }

        //设置规格选项
        int size = Math.min(bean.getGoodsSpecifications().size(), rgSpecifications.getChildCount());
        GroceryBean.GoodsSpecificationsBean specificationsBean;
        RadioButton radioButton;
        boolean defaultSel = false;
        // Buttons are matched to specifications by position; out-of-stock entries stay visible but
        // disabled, and only the first in-stock entry is checked. If none have stock, nothing is
        // checked and buying fails at the spec check.
        for (int i = 0; i < size; i++) {
            specificationsBean = bean.getGoodsSpecifications().get(i);
            radioButton = (RadioButton) rgSpecifications.getChildAt(i);
            radioButton.setText(specificationsBean.getName());
            radioButton.setTag(specificationsBean);
            radioButton.setEnabled(specificationsBean.getStock() > 0);
            if (!defaultSel && specificationsBean.getStock() > 0) {
                defaultSel = true;
                radioButton.setChecked(true);
            }
        }
        //隐藏多余的规格
        for (int i = size; i < rgSpecifications.getChildCount(); i++) {
            // Unused buttons are made invisible, not gone, so they keep their space in the layout.
            rgSpecifications.getChildAt(i).setVisibility(View.INVISIBLE);
        }

        //加载webview
        mWebview.setWebChromeClient(new WebChromeClient());
        // Any link tapped in the description opens in the app's web screen; returning true stops
        // the embedded view from navigating itself.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ActivityManager.gotoWebActivity(mContext, url);
                return true;
            }
        });
        // The description is HTML text from the detail bean, loaded with an empty base URL and no
        // history URL.
        mWebview.loadDataWithBaseURL("", mGroceryBean.getContent(), "text/html; charset=UTF-8", null, null);
    }

    /**
     * A zero balance leaves the coin checkbox in its layout state, and no coin values are set.
     */
    @Override
    public void onCoinFetch(CoinBean bean) {
        if (bean.getBalance() != 0) {
            cbPlantCoinSel.setEnabled(true);
            //每元可抵扣的金币数
            int coinPerYuan = ConfigurationBean.getConfiguration(SpfUtils.getInstance().getAppConfiguration(),
                    "coinDeduct").getIntegerValue();
            // With, say, 30 coins per yuan the cap is 150 coins; a balance of 200 spends 150 for 5
            // yuan, while a balance of 100 spends all 100 for 100 / 30 = 3.33 yuan, rounded down
            // to two places.
            int maxCoin = coinPerYuan * MAX_DEDUCT_AMOUNT;
            if (bean.getBalance() >= maxCoin) {
                mCoinPrice = MAX_DEDUCT_AMOUNT;
                mDeductCoin = maxCoin;
            } else {
                mDeductCoin = (int) bean.getBalance();
                mCoinPrice = DoubleOperation.doubleDiv(mDeductCoin, coinPerYuan, 2, BigDecimal.ROUND_DOWN).getDouble();
            }
            tvDeductCoin.setText(MoneyUtils.formatMoneyNoSeparator(mDeductCoin));
            tvDeductAmount.setText(MoneyUtils.formatMoneyNoSeparator(mCoinPrice));
        }
    }

    /**
     * An empty result hides the coupon row and shows the hint instead; a non-empty list is kept
     * for the picker and its size shown as the count.
     */
    @Override
    public void onCouponLoad(List<CouponBean> list) {
        if (Utils.isListEmpty(list)) {
            tvCouponHint.setText("快到“星球-百宝箱”领取你的专属优惠券吧");
            llCouponInfo.setVisibility(View.GONE);
            tvCouponHint.setVisibility(View.VISIBLE);
        } else {
            mCouponList = list;
            tvCouponHint.setVisibility(View.GONE);
            llCouponInfo.setVisibility(View.VISIBLE);
            tvCouponCount.setText(list.size()+"");
        }
    }
}
