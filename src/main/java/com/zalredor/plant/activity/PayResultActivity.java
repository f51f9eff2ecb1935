/*
 * Shows the outcome of a payment from two intent extras: a success flag and a failure reason.
 * initVariables reads the extras, initViews binds the views and gives both buttons one shared
 * listener, and onFirstVisible either hides the failure hint or switches to the failure image and
 * text. onFirstVisible uses views assigned in initViews, so initViews must run first.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.manager.ActivityManager;

public class PayResultActivity extends AppBaseActivity {
    /**
     * Extra keys that callers use when they start this screen; the values are the keys' own
     * strings.
     */
    public static final String INPUT_IS_SUCCESS = "input_goods_id";
    public static final String INPUT_REASON = "input_specification_id";
    private Button btnGotoHome;
    private Button btnNextStep;
    private ImageView ivResult;
    private boolean mIsSuccess;
    private String mOrderNo;
    private String mReason;
    private TextView tvFailedHint;
    private TextView tvResult;

    @Override
    protected void initVariables() {
        // A missing extra defaults to false, so a launch without the flag shows the failure state.
        mIsSuccess = getIntent().getBooleanExtra(INPUT_IS_SUCCESS, false);
        // May be null when the caller put no reason; it is passed to the toast unchanged.
        mReason = getIntent().getStringExtra(INPUT_REASON);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected Object createPresenter() {
        // No presenter, since this screen loads nothing and only shows what the intent carried.
        return null;
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTitle();
        ivResult = (ImageView) findViewById(R.id.iv_Result);
        tvResult = (TextView) findViewById(R.id.tv_Result);
        tvFailedHint = (TextView) findViewById(R.id.tv_FailedHint);
        btnGotoHome = (Button) findViewById(R.id.btn_GotoHome);
        btnNextStep = (Button) findViewById(R.id.btn_NextStep);
        // One listener serves both buttons and picks the action by view id.
        View.OnClickListener clickListener = createClickListener();
        btnNextStep.setOnClickListener(clickListener);
        btnGotoHome.setOnClickListener(clickListener);
    }

    private void initTitle() {
        // INVISIBLE rather than GONE, so the arrow still takes its space and the title keeps its
        // position.
        LinearLayout llTitle = (LinearLayout) findViewById(R.id.rl_Title);
        ((TextView) llTitle.findViewById(R.id.tv_TitleName)).setText("支付结果");
        ((ImageView) llTitle.findViewById(R.id.iv_Left)).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // On success the layout's own image and text stay as they are. Only the failure hint is
        // removed.
        if (mIsSuccess) {
            tvFailedHint.setVisibility(View.GONE);
            return;
        }
        ivResult.setImageResource(R.drawable.ic_pay_fail);
        tvResult.setText("支付失败");
        // The reason is shown only on the failure path, after the image and text are replaced.
        showToast(mReason);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_GotoHome:
                        ActivityManager.gotoMainActivity(mContext, MainActivity.VIEW_PAGE_TAB1);
                        return;
                    case R.id.btn_NextStep:
                        ActivityManager.gotoMyOrderActivity(mContext, 1);
                        return;
                    default:
                        return;
                }
            }
        };
    }
}
