/*
 * Runs the cashier step for a grocery purchase. The goods, specification, coupon and
 * coin-deduction values arrive in the intent, and a preorder is requested on first visibility.
 * onPreorder stores the returned order number, shows the amount and starts a payment countdown.
 * The next-step button asks the presenter to pay that order only while the countdown is running
 * and an order number exists. The presenter then reports through onPayResult, which opens the
 * result screen, and the countdown view is stopped in onDestroy.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.bean.PreorderBean;
import com.zalredor.plant.contract.IGroceryPayActContract;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.presenter.GroceryPayActPresenterImpl;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.widget.CountDownTimeTextView;

/**
 * Des:小杂粮订单支付页面
 */

public class GroceryPayActivity extends AppBaseActivity<IGroceryPayActContract.IPresenter> implements
        IGroceryPayActContract.IView {

    /**
     * 商品id
     */
    public static final String INPUT_GOODS_ID = "input_goods_id";
    /**
     * 商品规格id
     */
    public static final String INPUT_SPECIFICATION_ID = "input_specification_id";
    /**
     * 优惠券
     */
    public static final String INPUT_COUPON_ID = "input_coupon_id";
    /**
     * 抵扣币数
     */
    public static final String INPUT_COIN_DEDUCT = "input_coin_deduct";

    private String mGoodsId;
    private String mSpecificationId;
    private String mCouponId;
    /**
     * Coins to deduct; it defaults to 0 when the intent carries no value.
     */
    private int mCoin;
    /**
     * Set only by onPreorder, so it stays null until the preorder reply arrives;
     * chechNextStepValid checks it before paying.
     */
    private String mOrderNo;


    private TextView tvPayPrice;
    private CountDownTimeTextView tvExpressTime;
    private Button btnNextStep;

    @Override
    protected void initVariables() {
        mGoodsId = getIntent().getStringExtra(INPUT_GOODS_ID);
        mSpecificationId = getIntent().getStringExtra(INPUT_SPECIFICATION_ID);
        mCouponId = getIntent().getStringExtra(INPUT_COUPON_ID);
        mCoin = getIntent().getIntExtra(INPUT_COIN_DEDUCT, 0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_grocery_pay;
    }

    @Override
    protected IGroceryPayActContract.IPresenter createPresenter() {
        return new GroceryPayActPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        //标题
        initTitle();
        //显示数据
        tvPayPrice = (TextView) this.findViewById(R.id.tv_PayPrice);
        tvExpressTime = this.findViewById(R.id.tv_ExpressTime);
        btnNextStep = this.findViewById(R.id.btn_NextStep);
        //按钮点击
        View.OnClickListener onClickListener = createClickListener();
        btnNextStep.setOnClickListener(onClickListener);
    }

    private void initTitle() {
        LinearLayout rlBackground = (LinearLayout) findViewById(R.id.rl_Title);
        TextView tvTitle = (TextView) rlBackground.findViewById(R.id.tv_TitleName);
        tvTitle.setText("收银台");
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
        // All four intent values are passed unchanged to the preorder request.
        getPresenter().preorder(mGoodsId, mSpecificationId, mCouponId, mCoin);
    }

    /**
     * 点击事件
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_NextStep://下一步
                        // Paying is blocked once the countdown has finished or when no order
                        // number was received.
                        if (chechNextStepValid()) {
                            showLoadingDialog("");
                            getPresenter().orderPay(mOrderNo);
                        }
                        break;
                }
            }
        };
    }

    /**
     * 是否可以继续下一步
     */
    private boolean chechNextStepValid() {
        // The expiry check comes first, so an expired order shows the timeout message even if its
        // number is also missing.
        if (tvExpressTime.isFinish()) {
            showToast("支付时间已到，请返回重新下单");
            return false;
        } else if (TextUtils.isEmpty(mOrderNo)) {
            showToast("获取订单号错误，请返回重新下单");
            return false;
        }
        return true;
    }

    @Override
    public void onPreorder(PreorderBean preorderBean) {
        mOrderNo = preorderBean.getOrderNo();
        // This is the only place in this class that enables the button, so it becomes usable once
        // a preorder reply has arrived.
        btnNextStep.setEnabled(true);
        // The timeout below is given in minutes and multiplied by 60000L, so 15 minutes becomes
        // 900000 ms, and the product is computed as a long.
        tvPayPrice.setText(MoneyUtils.formatMoneyNoSeparator(preorderBean.getAmount()));
        //超时时间以分钟为单位
        startCountDown(preorderBean.getTimeoutExpress() * 60000L);
    }

    @Override
    public void onPayResult(boolean isSuccess, String msg) {
        // Navigation happens for both success and failure, and the outcome and message are
        // forwarded unchanged.
        ActivityManager.gotoPayResultActivity(mContext, isSuccess, msg);
    }

    /**
     * 开始倒计时
     *
     * @param time 倒计时毫秒数
     */
    private void startCountDown(long time) {
        // When the timer runs out only a toast appears and the button stays enabled;
        // chechNextStepValid then rejects taps through isFinish.
        tvExpressTime.setTime(time, new CountDownTimeTextView.OnFinishListener() {
            @Override
            public void onFinish() {
                showToast("支付时间已到，请返回重新下单");
            }
        });
        tvExpressTime.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown view's timer along with the screen.
        tvExpressTime.stop();
    }
}
