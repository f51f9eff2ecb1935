/*
 * Links an order number and order time to the current user as a rebate order. The access token
 * comes from SpfUtils at call time, and the server's string reply is passed straight to the view
 * through onLoadSuccess. Only onSuccess is overridden, so failures are handled entirely by
 * BaseObjectObserver.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.contract.IUploadOrderActContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;

import rx.Subscription;

public class UploadOrderActPresenterImpl extends BasePresenter<IUploadOrderActContract.IUploadOrderActView> implements IUploadOrderActContract.IUploadOrderActPresenter {

    public UploadOrderActPresenterImpl(IUploadOrderActContract.IUploadOrderActView view) {
        super();
        attachView(view);
    }

    @Override
    public void bindRebateOrder(String orderNo, String orderTime) {
        String accessToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi().bindRebateOrder(accessToken, orderNo, orderTime)
                .subscribe(new BaseObjectObserver<String>(getView()) {

                    @Override
                    public void onSuccess(String bean) {
                        super.onSuccess(bean);
                        // The view only hears about the success path; no callback here reports a
                        // failure.
                        getView().onLoadSuccess(bean);
                    }
                });
        addSubscription(subscription);
    }
}
