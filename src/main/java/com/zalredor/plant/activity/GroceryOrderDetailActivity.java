/*
 * Shows one grocery order. The order id comes from the launching intent, and the presenter is
 * asked for the order detail when the screen first becomes visible. onDataLoad then fills the
 * product, voucher code, usage-note and order-summary views from the returned bean. mOrderNo is
 * shared by the detail query and the refund button, and the voucher text is cached in mQuanCode so
 * the copy click can reach it later. initViews binds every view that onDataLoad and the click
 * handler later write to.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.bean.GroceryOrderDetailBean;
import com.zalredor.plant.contract.IGroceryOrderDetailActContract;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.presenter.GroceryOrderDetailActPresenterImpl;
import com.zalredor.plant.utils.CalendarUtil;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.utils.fresco.FrescoHelper;

/**
 * Des:小杂粮订单详情页面
 */

public class GroceryOrderDetailActivity extends AppBaseActivity<IGroceryOrderDetailActContract.IPresenter> implements
        IGroceryOrderDetailActContract.IView {

    /**
     * 输入-订单id
     */
    public static final String INPUT_ORDER_ID = "input_order_id";

    /**
     * Order id read from INPUT_ORDER_ID; it is sent both to the detail query and to the refund
     * request.
     */
    private String mOrderNo;
    private SimpleDraweeView sdvAdvert;
    private TextView tvTitle;
    private TextView tvSaleNum;
    private TextView tvSalePrice;
    private TextView tvOrderStatus;
    private TextView tvAfterSale;
    private SimpleDraweeView sdvQRCode;
    private TextView tvQuanCode;
    /**
     * Voucher code taken from the first sub-order so the copy click can put it on the clipboard;
     * it stays null when the order carries no ticket.
     */
    private String mQuanCode;
    private TextView tvPayPrice;
    private TextView tvOrderNo;
    private TextView tvOrderTime;
    /**
     * Container shared by the voucher text and the QR image; it is made visible when either of the
     * two is present.
     */
    private View llQuanCode;
    /**
     * Renders the sub-order's HTML usage notes.
     */
    private WebView mWebview;

    @Override
    protected void initVariables() {
        mOrderNo = getIntent().getStringExtra(INPUT_ORDER_ID);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_grocery_order_detail;
    }

    @Override
    protected IGroceryOrderDetailActContract.IPresenter createPresenter() {
        return new GroceryOrderDetailActPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        //标题
        initTitle();
        //商品介绍
        sdvAdvert = this.findViewById(R.id.sdv_Advert);
        tvTitle = this.findViewById(R.id.tv_Title);
        tvSaleNum = this.findViewById(R.id.tv_SaleNum);
        tvSalePrice = this.findViewById(R.id.tv_SalePrice);
        tvOrderStatus = this.findViewById(R.id.tv_OrderStatus);
        tvAfterSale = this.findViewById(R.id.tv_AfterSale);
        //产品信息
        sdvQRCode = this.findViewById(R.id.sdv_QRCode);
        tvQuanCode = this.findViewById(R.id.tv_QuanCode);
        tvPayPrice = this.findViewById(R.id.tv_PayPrice);
        tvOrderNo = this.findViewById(R.id.tv_OrderNo);
        tvOrderTime = this.findViewById(R.id.tv_OrderTime);
        llQuanCode = this.findViewById(R.id.ll_QuanCode);
        //web页面
        mWebview = this.findViewById(R.id.webview);

        //按钮点击
        View.OnClickListener onClickListener = createClickListener();
        // Both clickable views share one listener, which dispatches on the view id.
        tvQuanCode.setOnClickListener(onClickListener);
        tvAfterSale.setOnClickListener(onClickListener);
    }

    private void initTitle() {
        LinearLayout rlBackground = (LinearLayout) findViewById(R.id.rl_Title);
        TextView tvTitle = (TextView) rlBackground.findViewById(R.id.tv_TitleName);
        tvTitle.setText("订单详情");
        ImageView ivBack = (ImageView) rlBackground.findViewById(R.id.iv_Left);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        showLoadingDialog("");
        // Queries the detail with the id read in initVariables.
        getPresenter().queryOrderDetail(mOrderNo);
    }

    /**
     * 点击事件
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_AfterSale://申请退款
                        showLoadingDialog("");
                        // The refund request goes straight to the presenter with the current order
                        // id; apart from the loading dialog, the click changes no view.
                        getPresenter().aftersaleApply(mOrderNo);
                        break;
                    case R.id.tv_QuanCode://券码复制
                        // Copies the cached mQuanCode rather than the label text, because the
                        // label also carries the "券码：" prefix.
                        Utils.copy(mContext, mQuanCode);
                        showToast("券码已复制");
                        break;
                }
            }
        };
    }

    @Override
    public void onDataLoad(GroceryOrderDetailBean orderDetailBean) {
        //商品信息
        if (Utils.isListNotEmpty(orderDetailBean.getSuborders())) {
            // Only the first sub-order is shown and any later ones are ignored; when the list is
            // empty, the product, voucher and usage-note views are left as they are.
            GroceryOrderDetailBean.SubordersBean suborders = orderDetailBean.getSuborders().get(0);
            FrescoHelper.setImageUri(suborders.getImgUrl(), sdvAdvert);
            tvTitle.setText(suborders.getTitle());
            // Concatenating with "" turns the count into a string for setText.
            tvSaleNum.setText(suborders.getNum() + "");
            tvSalePrice.setText(MoneyUtils.formatMoney(suborders.getAmount()));
            //券码册信息
            if (!TextUtils.isEmpty(suborders.getTicket())) {
                tvQuanCode.setText("券码：" + suborders.getTicket());
                mQuanCode = suborders.getTicket();
                tvQuanCode.setVisibility(View.VISIBLE);
                llQuanCode.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(suborders.getTicketUrl())) {
                FrescoHelper.setImageUri(suborders.getTicketUrl(), sdvQRCode);
                sdvQRCode.setVisibility(View.VISIBLE);
                llQuanCode.setVisibility(View.VISIBLE);
            }
            //使用说明
            mWebview.setWebChromeClient(new WebChromeClient());
            // Every link tap inside the notes is handed to the app's web screen through
            // ActivityManager, and returning true stops the WebView from loading the URL itself.
            mWebview.setWebViewClient(new WebViewClient() {
                //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    //如果不需要其他对点击链接事件的处理返回true，否则返回false
                    ActivityManager.gotoWebActivity(mContext, url);
                    return true;
                }
            });
            // Loads the notes as an HTML string declared as UTF-8 text.
            mWebview.loadDataWithBaseURL("", suborders.getIllustrate(), "text/html; charset=UTF-8", null, null);
        }
        //订单信息
        tvOrderStatus.setText(orderDetailBean.getStatusDesc());
        // The status code string picks the badge background; see getStatusBackground.
        tvOrderStatus.setBackgroundResource(getStatusBackground(orderDetailBean.getStatus()));
        tvPayPrice.setText(MoneyUtils.formatMoney(orderDetailBean.getAmount()));
        tvOrderNo.setText("订单编号：" + orderDetailBean.getOrderNo());
        // Formats the preorder time with CalendarUtil using a year-month-day, 24-hour pattern with
        // seconds.
        tvOrderTime.setText("下单时间：" + CalendarUtil.dateToString("yyyy-MM-dd HH:mm:ss", orderDetailBean.getPreorderTime()));
    }

    /**
     * 根据订单状态获取背景
     */
    private int getStatusBackground(String status) {
        int bgId;
        // Maps status codes to three badges: "1", "2", "3" and "11" use the pay style, "4" uses
        // the close style, and "5" or any unlisted code uses the invalid style; for example, "7"
        // gives bg_order_type_invalid.
        switch (status) {
            case "5":
                bgId = R.drawable.bg_order_type_invalid;
                break;
            case "11":
            case "3":
            case "2":
            case "1":
                bgId = R.drawable.bg_order_type_pay;
                break;
            case "4":
                bgId = R.drawable.bg_order_type_close;
                break;
            default:
                bgId = R.drawable.bg_order_type_invalid;
                break;
        }
        return bgId;
    }
}
