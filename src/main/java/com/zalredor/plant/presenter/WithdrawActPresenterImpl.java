/*
 * Supports the withdraw screen with three independent requests: the user's account info, a
 * withdraw application for a given amount, and an advert link. Each request subscribes with a
 * BaseObjectObserver bound to the view, forwards only successful results, and is registered
 * through addSubscription. The three calls share no state, so they can be made in any order.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.AccountInfoBean;
import com.zalredor.plant.bean.LinkBean;
import com.zalredor.plant.contract.IWithdrawActContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;

import rx.Subscription;

public class WithdrawActPresenterImpl extends BasePresenter<IWithdrawActContract.IView> implements IWithdrawActContract.IPresenter {

    public WithdrawActPresenterImpl(IWithdrawActContract.IView view) {
        super();
        attachView(view);
    }

    @Override
    public void queryAccount() {
        String accessToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi().queryAccount(accessToken)
                .subscribe(new BaseObjectObserver<AccountInfoBean>(getView()) {
                    @Override
                    public void onSuccess(AccountInfoBean bean) {
                        super.onSuccess(bean);
                        getView().onAccountInfoFetch(bean);
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void withdraw(double amount) {
        String accessToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi().withdrawApply(accessToken, amount)
                .subscribe(new BaseObjectObserver<String>(getView()) {
                    @Override
                    public void onSuccess(String bean) {
                        super.onSuccess(bean);
                        // The server's string reply is dropped; the view only learns that the
                        // withdrawal succeeded.
                        getView().onWithdrawSuccess();
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void queryAdvert() {
        // Unlike the other two calls, the advert query sends no access token and passes the fixed
        // value 7.
        Subscription subscription = RetrofitUtils.getSererApi().queryAdvert(7)
                .subscribe(new BaseObjectObserver<LinkBean>(getView()) {
                    @Override
                    public void onSuccess(LinkBean bean) {
                        super.onSuccess(bean);
                        getView().onAdvertFetch(bean);
                    }
                });
        addSubscription(subscription);
    }
}
