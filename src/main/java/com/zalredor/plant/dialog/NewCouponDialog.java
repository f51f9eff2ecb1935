/*
 * A dialog showing a coupon. The CouponBean passed to getInstance is formatted into the discount,
 * the maximum deduction and the validity range. Three click targets open the coupon list, open the
 * grocery list, or close the dialog. No presenter is used.
 */
package com.zalredor.plant.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvovan.androidlib.utils.DoubleOperation;
import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseDlgFrag;
import com.zalredor.plant.bean.CouponBean;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.utils.CalendarUtil;
import com.zalredor.plant.utils.MoneyUtils;

public class NewCouponDialog extends AppBaseDlgFrag {

    /**
     * Set only by getInstance and read in initViews.
     */
    private CouponBean mCouponBean;

    public static NewCouponDialog getInstance(CouponBean bean) {
        NewCouponDialog dialog = new NewCouponDialog();
        dialog.mCouponBean = bean;
        return dialog;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_new_coupon;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        TextView tvDiscount = (TextView) view.findViewById(R.id.tv_Discount);
        TextView tvMaxDiscount = (TextView) view.findViewById(R.id.tv_MaxDiscount);
        TextView tvExpressTime = (TextView) view.findViewById(R.id.tv_ExpressTime);
        // Any exception while reading or formatting the coupon, such as a null bean or coupon
        // info, is swallowed. Texts not yet set keep their layout defaults, and the click
        // listeners below are still attached.
        try {
            // The discount is multiplied by 10 for display. For example, a stored 0.85 becomes
            // 8.5, which is formatted by MoneyUtils and shown with the 折 suffix.
            double discount = DoubleOperation.doubleMul(mCouponBean.getCouponInfo().getDiscount(), 10D).getDouble();
            tvDiscount.setText(MoneyUtils.formatMoneyNoSeparator(discount) + "折");
            tvMaxDiscount.setText("最高抵扣" + MoneyUtils.formatMoneyNoSeparator(mCouponBean.getCouponInfo().getMaxDeduct()) + "元");
            // Both dates use the yyyy-MM-dd pattern and are joined as start~end.
            String startTime = CalendarUtil.dateToString("yyyy-MM-dd", mCouponBean.getCouponInfo().getValidTime());
            String endTime = CalendarUtil.dateToString("yyyy-MM-dd", mCouponBean.getCouponInfo().getExpireTime());
            tvExpressTime.setText(startTime + "~" + endTime);
        } catch (Exception e) {
        }

        // One listener serves all three targets and branches on the view id.
        View.OnClickListener listener = createOnClickListener();
        view.findViewById(R.id.btn_NextStep).setOnClickListener(listener);
        view.findViewById(R.id.fl_ToUse).setOnClickListener(listener);
        view.findViewById(R.id.iv_CloseDialog).setOnClickListener(listener);

    }

    private View.OnClickListener createOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The two navigation targets leave the dialog open; only the close icon
                    // dismisses it.
                    case R.id.btn_NextStep:
                        ActivityManager.gotoMyCouponActivity(mContext, true);
                        break;
                    case R.id.fl_ToUse:
                        ActivityManager.gotoGroceryListActivity(mContext);
                        break;
                    case R.id.iv_CloseDialog:
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
