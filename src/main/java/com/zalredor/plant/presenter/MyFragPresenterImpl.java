/*
 * Supplies the profile screen with coin balance, account details, user info and an advert, each
 * from its own server call. queryUserInfo stores the returned user in preferences, shows it, and
 * then starts queryAdvert, so the advert request follows a successful user info load. The advert
 * requested depends on the VIP state read from UserManager. Every subscription goes through
 * addSubscription, and only the success paths reach the view.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.AccountInfoBean;
import com.zalredor.plant.bean.CoinBean;
import com.zalredor.plant.bean.LinkBean;
import com.zalredor.plant.bean.UserInfoBean;
import com.zalredor.plant.contract.IMyFragContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.preferences.SpfUtils;

import rx.Subscription;

public class MyFragPresenterImpl extends BasePresenter<IMyFragContract.IView> implements IMyFragContract.IPresenter {

    public MyFragPresenterImpl(IMyFragContract.IView view) {
        attachView(view);
    }

    @Override
    public void queryCoin() {
        String accountToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi().queryCoin(accountToken)
            .subscribe(new BaseObjectObserver<CoinBean>(getView()) {
                @Override
                public void onSuccess(CoinBean bean) {
                    super.onSuccess(bean);
                    getView().onCoinFetch(bean);
                }
            });
        addSubscription(subscription);
    }

    @Override
    public void queryAdvert() {
        UserManager userManager = UserManager.getInstance();
        // queryAdvert sends no access token; this flag is its only input.
        boolean isVip = userManager.isVip();
        Subscription subscription = RetrofitUtils.getSererApi()
            .queryAdvert(isVip ? 6 : 3)
            .subscribe(new BaseObjectObserver<LinkBean>(getView()) {
                @Override
                public void onSuccess(LinkBean bean) {
                    super.onSuccess(bean);
                    getView().onAdvertFetch(bean);
                }
            });
        addSubscription(subscription);
    }

    @Override
    public void queryUserInfo() {
        String accountToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi().queryUserInfo(accountToken)
            .subscribe(new BaseObjectObserver<UserInfoBean>(getView()) {
                @Override
                public void onSuccess(UserInfoBean bean) {
                    super.onSuccess(bean);
                    // Stored before the view is notified, so preferences already hold the new user
                    // when onUserInfoFetch runs.
                    SpfUtils.getInstance().setUserInfo(bean);
                    getView().onUserInfoFetch(bean);
                    // Runs only on success; if user info fails, no advert is requested from here.
                    queryAdvert();
                }
            });
        addSubscription(subscription);
    }

    @Override
    public void queryAccount() {
        String accountToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi().queryAccount(accountToken)
            .subscribe(new BaseObjectObserver<AccountInfoBean>(getView()) {
                @Override
                public void onSuccess(AccountInfoBean bean) {
                    super.onSuccess(bean);
                    // Errors go only to the base observer; nothing here tells the view.
                    getView().onAccountInfoFetch(bean);
                }
            });
        addSubscription(subscription);
    }
}
