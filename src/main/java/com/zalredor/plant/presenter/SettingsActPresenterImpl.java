/*
 * Runs the settings screen's logout and Taobao account binding. Each method reads the access
 * token, sends one request through the server API and reports the result to the attached view
 * through a BaseObjectObserver. The observer's subscription is then registered with
 * addSubscription.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.contract.ISettingsActContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;

import rx.Subscription;

public class SettingsActPresenterImpl extends BasePresenter<ISettingsActContract.IView>
        implements ISettingsActContract.IPresenter {
    public SettingsActPresenterImpl(ISettingsActContract.IView view) {
        attachView(view);
    }

    @Override
    public void logout() {
        final String accessToken = SpfUtils.getInstance().getAccessToken();
        // The stored client id is sent along with the token in the logout request.
        String cid = SpfUtils.getInstance().getGetuiClientId();
        Subscription subscription = RetrofitUtils.getSererApi().logout(accessToken, cid)
                .subscribe(new BaseObjectObserver<Object>(getView()) {
                    @Override
                    public void onSuccess(Object bean) {
                        super.onSuccess(bean);
                        getView().onLogout();
                    }

                    @Override
                    public void onWrong(int code, String desc) {
                        // A positive error code still counts as logged out: the view gets onLogout
                        // and the base handler receives an empty description. A code of zero or
                        // below keeps the description and does not call onLogout.
                        if (code > 0) {
                            desc = "";
                            getView().onLogout();
                        }
                        // The base error handler runs after onLogout, and gets the cleared
                        // description when the code was positive.
                        super.onWrong(code, desc);
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void tbAuthLogin(String openId, String tbId) {
        final String accessToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi().taobaoAuth(accessToken, openId, tbId)
                .subscribe(new BaseObjectObserver<Object>(getView()) {
                    @Override
                    public void onSuccess(Object bean) {
                        super.onSuccess(bean);
                        getView().onTBAuthLoginSuccess();
                    }

                    @Override
                    public void onWrong(int code, String desc) {
                        // The base error handling runs before the view's failure callback, so both
                        // happen on every error.
                        super.onWrong(code, desc);
                        getView().onTBAuthLoginFailed();
                    }
                });
        addSubscription(subscription);
    }

}
