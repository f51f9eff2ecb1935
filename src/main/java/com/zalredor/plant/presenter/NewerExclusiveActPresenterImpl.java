/*
 * Backs the new-user exclusive screen with three calls: a list of goods for new users, a Taobao
 * authorisation login, and a silent refresh of the stored user info. Goods are requested as page 1
 * with 50 items and passed to onDataList. tbAuthLogin reports its result through separate success
 * and failure callbacks. queryUserInfo only writes the returned user to preferences and never
 * calls the view. All subscriptions are registered with addSubscription.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.SelGoodsBean;
import com.zalredor.plant.bean.UserInfoBean;
import com.zalredor.plant.contract.INewerExclusiveActContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;

import java.util.List;

import rx.Subscription;

public class NewerExclusiveActPresenterImpl extends BasePresenter<INewerExclusiveActContract.IView> implements INewerExclusiveActContract.IPresenter {

    public NewerExclusiveActPresenterImpl(INewerExclusiveActContract.IView view) {
        attachView(view);
    }

    @Override
    public void queryTbkGoodsForNewUser() {
        String accountToken = SpfUtils.getInstance().getAccessToken();
        // One fixed request of 50 items; there is no paging and no end flag here.
        Subscription subscription = RetrofitUtils.getSererApi().queryTbkGoodsForNewUser(accountToken, 1, 50)
            .subscribe(new BaseObjectObserver<List<SelGoodsBean>>(getView()) {

                @Override
                public void onSuccess(List<SelGoodsBean> bean) {
                    super.onSuccess(bean);
                    getView().onDataList(bean);
                }
            });
        addSubscription(subscription);
    }

    @Override
    public void tbAuthLogin(String openId, String tbId) {
        String accountToken = SpfUtils.getInstance().getAccessToken();
        // The openId and tbId are forwarded unchanged along with the stored token.
        Subscription subscription = RetrofitUtils.getSererApi()
            .taobaoAuth(accountToken, openId, tbId)
            .subscribe(new BaseObjectObserver<Object>(getView()) {
                @Override
                public void onSuccess(Object bean) {
                    super.onSuccess(bean);
                    // The response body is ignored; only success matters.
                    getView().onTBAuthLoginSuccess();
                }

                @Override
                public void onWrong(int errCode, String errMes) {
                    super.onWrong(errCode, errMes);
                    // The base onWrong runs first; then the view gets a failure callback so it can
                    // react to a rejected authorisation.
                    getView().onTBAuthLoginFailed();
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
                    // Updates the cached user without telling the view.
                    SpfUtils.getInstance().setUserInfo(bean);
                }
            });
        addSubscription(subscription);
    }
}
