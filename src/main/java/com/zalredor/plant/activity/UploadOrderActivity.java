/*
 * Collects an order number and an order creation time, then asks the presenter to bind that order.
 * The time picker fills two values: the visible text in tvOrderTime, and mDateStr, the string
 * actually sent, which is 30 seconds later. The Next Step button validates both inputs, shows a
 * loading dialog and calls the presenter. onLoadSuccess confirms with a toast and leaves the
 * screen.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.contract.IUploadOrderActContract;
import com.zalredor.plant.presenter.UploadOrderActPresenterImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UploadOrderActivity extends AppBaseActivity<IUploadOrderActContract.IUploadOrderActPresenter>
        implements IUploadOrderActContract.IUploadOrderActView {
    private TextView tvOrderTime;
    private EditText etOrderNo;
    private Button btnNextStep;
    /**
     * Timestamp in yyyyMMddHHmmss form that is passed to the presenter. It is set only inside the
     * picker callback, together with tvOrderTime's text, so it stays null until a time is picked.
     */
    private String mDateStr;

    @Override
    protected void initVariables() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_upload_order;
    }

    @Override
    protected IUploadOrderActContract.IUploadOrderActPresenter createPresenter() {
        return new UploadOrderActPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTitle();
        tvOrderTime = (TextView) findViewById(R.id.tv_OrderTime);
        etOrderNo = (EditText) findViewById(R.id.et_OrderNo);
        btnNextStep = (Button) findViewById(R.id.btn_NextStep);

        // One listener serves both views and switches on the clicked view's id.
        View.OnClickListener listener = createClickListener();
        btnNextStep.setOnClickListener(listener);
        tvOrderTime.setOnClickListener(listener);
    }

    private void initTitle() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.rl_Title);
        TextView tvTitleName = (TextView) layout.findViewById(R.id.tv_TitleName);
        tvTitleName.setText("上传订单编号");

        ImageView ivBack = (ImageView) layout.findViewById(R.id.iv_Left);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_NextStep:
                        // When validation fails, nothing is sent and no dialog is shown. The order
                        // number is sent exactly as typed, without trimming.
                        if (checkInputValid()) {
                            showLoadingDialog("");
                            getPresenter().bindRebateOrder(etOrderNo.getText().toString(), mDateStr);
                        }
                        break;

                    case R.id.tv_OrderTime:
                        showTimePicker();
                        break;

                    default:
                        break;
                }
            }
        };
    }

    private boolean checkInputValid() {
        boolean valid = false;
        // Checks run in order and stop at the first missing field, so only one toast appears. The
        // time is checked through the label text, which is filled at the same moment as mDateStr,
        // so a non-empty label means mDateStr is set.
        if (TextUtils.isEmpty(etOrderNo.getText().toString())) {
            showToast("请输入淘宝订单号");
        } else if (TextUtils.isEmpty(tvOrderTime.getText().toString())) {
            showToast("请选择订单创建时间");
        } else {
            valid = true;
        }

        return valid;
    }

    private void showTimePicker() {
        TimePickerView pvTime = new TimePickerView(mContext, TimePickerView.Type.ALL);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            // Each listener owns its own formatter, so no SimpleDateFormat instance, with its
            // mutable state, is shared between pickers.
            private SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

            @Override
            public void onTimeSelect(Date date) {
                String timeStr = dataFormat.format(date);
                tvOrderTime.setText(timeStr);
                // the time sent to the server is 30 seconds after the picked one
                long time = date.getTime();
                // This changes the Date object the picker passed in, after the label has already
                // been formatted from it. For example, a pick ending at 12:00:00 shows 120000 in
                // the label and sends 120030; 30 * 1000 is 30000 ms.
                date.setTime(time + 30 * 1000);
                mDateStr = dataFormat.format(date);
            }
        });

        pvTime.setCyclic(true);
        pvTime.show();
    }

    @Override
    public void onLoadSuccess(String bean) {
        // Runs after the presenter reports success. The returned string is not used, and going
        // back closes this screen.
        showToast("绑定成功");
        onBackPressed();
    }


}
