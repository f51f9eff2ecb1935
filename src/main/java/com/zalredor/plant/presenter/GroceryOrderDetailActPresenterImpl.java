/*
 * Fetches one order's details and files an after-sale request for an order. Both calls use the
 * stored access token and the order number, subscribe through BaseObjectObserver and register
 * their Subscription with addSubscription.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.GroceryOrderDetailBean;
import com.zalredor.plant.contract.IGroceryOrderDetailActContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;

import rx.Subscription;

public class GroceryOrderDetailActPresenterImpl extends BasePresenter<IGroceryOrderDetailActContract.IView> implements IGroceryOrderDetailActContract.IPresenter {

    public GroceryOrderDetailActPresenterImpl(IGroceryOrderDetailActContract.IView view) {
        attachView(view);
    }

    @Override
    public void queryOrderDetail(String orderNo) {
        String token= SpfUtils.getInstance().getAccessToken();
        // The detail bean reaches onDataLoad only on success. Failures are left to the
        // BaseObjectObserver defaults.
        Subscription subscription=RetrofitUtils.getSererApi().queryOrderInfo(token,orderNo)
                .subscribe(new BaseObjectObserver<GroceryOrderDetailBean>(getView()) {
                    @Override
                    public void onSuccess(GroceryOrderDetailBean bean) {
                        super.onSuccess(bean);
                        getView().onDataLoad(bean);
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void aftersaleApply(String orderNo) {

        String token= SpfUtils.getInstance().getAccessToken();
        // The server's payload is typed as Object and ignored. On success the view only shows a
        // toast saying the request was recorded and customer service will follow up.
        Subscription subscription=RetrofitUtils.getSererApi().aftersaleApply(token,orderNo)
                .subscribe(new BaseObjectObserver<Object>(getView()) {
                    @Override
                    public void onSuccess(Object bean) {
                        super.onSuccess(bean);
                        getView().showToast("您的售后申请已记录，随后会有客服联系您");
                    }
                });
        addSubscription(subscription);
    }
}
