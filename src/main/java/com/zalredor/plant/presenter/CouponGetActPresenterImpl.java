/*
 * Claims a coupon for the stored user: drawCoupon sends the access token and couponId to the
 * server, ignores the response body, and calls the view's onSuccess once the server accepts the
 * claim.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.contract.ICouponGetActContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;

import rx.Subscription;

/**
 * <pre>
 *   desc        : 领券 Presenter 层的实现类
 * </pre>
 */
public class CouponGetActPresenterImpl extends BasePresenter<ICouponGetActContract.IView>
                        implements ICouponGetActContract.IPresenter {

    public CouponGetActPresenterImpl(ICouponGetActContract.IView view) {
        attachView(view);
    }

    @Override
    public void drawCoupon(String couponId) {
        String accessToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi().drawCoupon(accessToken, couponId)
                .subscribe(new BaseObjectObserver<Object>(getView()){
                    // Only success is overridden; failures go through the inherited onWrong, so
                    // the view gets no coupon-specific failure callback.
                    @Override
                    public void onSuccess(Object object) {
                        super.onSuccess(object);
                        getView().onSuccess();
                    }
                });
        addSubscription(subscription);
    }
}
