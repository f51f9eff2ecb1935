/*
 * Coupon claim screen: drawCoupon takes a coupon id, and the view learns of success only through
 * onSuccess, which carries no data.
 */
package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;

public interface ICouponGetActContract {

    interface IView extends IBaseView {

        void onSuccess();

    }

    interface IPresenter {

        void drawCoupon(String couponId);

    }

}
