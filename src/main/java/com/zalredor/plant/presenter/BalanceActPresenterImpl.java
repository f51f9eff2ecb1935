/*
 * Loads the current user's account balance for the balance screen: queryAccount reads the stored
 * access token, calls queryAccount on the server API, passes the AccountInfoBean unchanged to
 * onAccountInfoFetch, and registers the subscription.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.AccountInfoBean;
import com.zalredor.plant.contract.IBalanceActContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;

import rx.Subscription;

/**
 * <pre>
 *   desc        : 余额界面Presenter层的实现类
 * </pre>
 */
public class BalanceActPresenterImpl extends BasePresenter<IBalanceActContract.IBalanceActView>
                        implements IBalanceActContract.IBalanceActPresenter {

    public BalanceActPresenterImpl(IBalanceActContract.IBalanceActView view) {
        attachView(view);
    }

    /**
     * 查询用户余额
     */
    @Override
    public void queryAccount() {
        // The token is read from SpfUtils at call time rather than kept in a field, so each query
        // uses whatever token is stored at that moment.
        String accessToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi().queryAccount(accessToken)
                .subscribe(new BaseObjectObserver<AccountInfoBean>(getView()){
                    @Override
                    public void onSuccess(AccountInfoBean bean) {
                        super.onSuccess(bean);
                        getView().onAccountInfoFetch(bean);
                    }
                });
        addSubscription(subscription);
    }
}
