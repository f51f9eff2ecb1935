/*
 * Shows one coupon passed in as JSON and lets the user draw it. initVariables decodes the coupon
 * into mCouponBean, onFirstVisible fills the text views from it, and the next-step button sends
 * its id to the presenter. The presenter reports back through onSuccess, which shows a toast,
 * returns RESULT_OK and closes the screen. For this reason mCouponBean must be filled before
 * onFirstVisible or any click reads it.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.bean.MagicBoxBean;
import com.zalredor.plant.contract.ICouponGetActContract;
import com.zalredor.plant.presenter.CouponGetActPresenterImpl;
import com.zalredor.plant.utils.CalendarUtil;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.Utils;

public class CouponGetActivity extends AppBaseActivity<ICouponGetActContract.IPresenter> implements ICouponGetActContract.IView {

    /**
     * Extra key whose value is the whole coupon as JSON, not just its id.
     */
    public static final String INPUT_COUPON_SEL = "input_coupon_sel";

    private MagicBoxBean mCouponBean;
    private TextView tvCouponDiscount; // 优惠卷折扣
    private TextView tvMaxCoupon; // 最高拍扣
    private TextView tvCouponName; // 优惠卷名称
    private TextView tvExpressTime; // 有效时间
    private Button btnNextStep; // 下一步

    @Override
    protected void initVariables() {
        String json = getIntent().getStringExtra(INPUT_COUPON_SEL);
        // The anonymous TypeToken subclass keeps the target type for the JSON conversion.
        mCouponBean = Utils.convertJsonToObject(json, new TypeToken<MagicBoxBean>() {
        });
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_coupon_get;
    }

    @Override
    protected ICouponGetActContract.IPresenter createPresenter() {
        return new CouponGetActPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTitle();

        tvCouponDiscount = (TextView) findViewById(R.id.tv_CouponDiscount);
        tvMaxCoupon = (TextView) findViewById(R.id.tv_MaxCoupon);
        tvCouponName = (TextView) findViewById(R.id.tv_CouponName);
        tvExpressTime = (TextView) findViewById(R.id.tv_ExpressTime);
        btnNextStep = (Button) findViewById(R.id.btn_NextStep);

        View.OnClickListener listener = createClickListener();
        btnNextStep.setOnClickListener(listener);
    }

    private void initTitle() {
        LinearLayout layout = findViewById(R.id.rl_Title);
        TextView tvTitleName = (TextView) layout.findViewById(R.id.tv_TitleName);
        tvTitleName.setText("领取优惠券");
        ImageView ivBack = (ImageView) layout.findViewById(R.id.iv_Left);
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
        // The discount is multiplied by ten before formatting, so a stored 0.85 becomes 8.5
        // followed by 折.
        tvCouponDiscount.setText(MoneyUtils.formatMoneyNoSeparator(mCouponBean.getDiscount() * 10.0) + "折");
        tvMaxCoupon.setText("最高抵扣" + MoneyUtils.formatMoneyNoSeparator(mCouponBean.getMaxDeduct()) + "元");
        tvCouponName.setText(mCouponBean.getName());

        // The validity range shows as start~end, with each date formatted as yyyy-MM-dd.
        String startDate = CalendarUtil.dateToString("yyyy-MM-dd", mCouponBean.getValidTime());
        String endDate = CalendarUtil.dateToString("yyyy-MM-dd", mCouponBean.getExpireTime());
        tvExpressTime.setText(startDate + "~" + endDate);
    }

    View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener picks its action from the view id. Only the next-step button is
                // handled.
                switch (view.getId()) {
                    case R.id.btn_NextStep:
                        getPresenter().drawCoupon(mCouponBean.getId());
                        break;
                }
            }
        };
    }

    @Override
    public void onSuccess() {
        showToast("领取成功");
        // RESULT_OK tells a screen that started this one for a result that the coupon was drawn.
        setResult(RESULT_OK);
        finish();
    }
}
