/*
 * Sends one profile change, either a nickname or a gender value, for the user behind the stored
 * access token. Both methods follow the same steps: read the token, call the matching server
 * method, and on success notify the view through onModify. The response body is ignored. Failures
 * are handled only by BaseObjectObserver, since onWrong is not overridden.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.contract.IUserInfoModifyContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;

import rx.Subscription;

public class UserInfoModifyPresenterImpl extends BasePresenter<IUserInfoModifyContract.IView> implements IUserInfoModifyContract.IPresenter {
    public UserInfoModifyPresenterImpl(IUserInfoModifyContract.IView view) {
        super();
        attachView(view);
    }

    @Override
    public void modifyUserNickname(String nickname) {
        // The nickname is sent as given, with no length or empty check in this method.
        String accessToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi().modifyUserNickname(accessToken, nickname)
                .subscribe(new BaseObjectObserver<Object>(getView()) {
                    @Override
                    public void onSuccess(Object bean) {
                        super.onSuccess(bean);
                        getView().onModify();
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void modifyGender(int gender) {
        String accessToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi().modifyGender(accessToken, gender)
                .subscribe(new BaseObjectObserver<Object>(getView()) {
                    @Override
                    public void onSuccess(Object bean) {
                        super.onSuccess(bean);
                        // onModify takes no argument, so the view receives neither the new value
                        // nor the server's reply.
                        getView().onModify();
                    }
                });
        addSubscription(subscription);
    }
}
