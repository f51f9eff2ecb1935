/*
 * Drives the sign-in screen: signing in today, making up a missed day, reading the streak of
 * consecutive days, and loading sign records. Each call reads the access token from SpfUtils,
 * subscribes a BaseObjectObserver on the attached view and registers the subscription with
 * addSubscription. Loading the records first fetches the server time and stores it, and only then
 * asks for the records.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.BaseObjectBean;
import com.zalredor.plant.bean.SignRecordBean;
import com.zalredor.plant.contract.ISignInActContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * 签到Presenter层实现
 */
public class SignInActPresenterImpl extends BasePresenter<ISignInActContract.IView> implements ISignInActContract.IPresenter {
    public SignInActPresenterImpl(ISignInActContract.IView view) {
        attachView(view);
    }

    @Override
    public void signIn() {
        final String accessToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi().signIn(accessToken)
                .subscribe(new BaseObjectObserver<Object>(getView()) {
                    @Override
                    public void onSuccess(Object bean) {
                        super.onSuccess(bean);
                        getView().onSignSuccess();
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void supplementSign(String date) {
        final String accessToken = SpfUtils.getInstance().getAccessToken();
        // The date string goes to the server as the caller gives it; its format is not checked
        // here.
        Subscription subscription = RetrofitUtils.getSererApi().supplementSign(accessToken, date)
                .subscribe(new BaseObjectObserver<Object>(getView()) {
                    @Override
                    public void onSuccess(Object bean) {
                        // A make-up sign-in refreshes the view as signing today does.
                        super.onSuccess(bean);
                        getView().onSignSuccess();
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void queryContinueSignTimes() {
        final String accessToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi().queryContinueSignTimes(accessToken)
                .subscribe(new BaseObjectObserver<Integer>(getView()) {
                    @Override
                    public void onSuccess(Integer days) {
                        super.onSuccess(days);
                        // The view receives the day count exactly as the server returned it.
                        getView().onContinueSign(days);
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void querySignRecord() {
        // The record request starts only after the server time arrives, because flatMap chains it
        // onto that response; if the time request fails, the error reaches the observer and no
        // records are requested.
        Subscription subscription = RetrofitUtils.getSererApi().getServerTime()
                .flatMap(new Func1<BaseObjectBean<Long>, Observable<BaseObjectBean<List<SignRecordBean>>>>() {
                    @Override
                    public Observable<BaseObjectBean<List<SignRecordBean>>> call(BaseObjectBean<Long> time) {
                        // The server time is saved before the records are requested, so it is
                        // already stored when onSignRecord runs.
                        SpfUtils.getInstance().setServerTime(time.result);
                        final String accessToken = SpfUtils.getInstance().getAccessToken();
                        // The token is read inside the chain, when the time response arrives, and
                        // only the first page of 20 records is requested.
                        return RetrofitUtils.getSererApi().querySignRecord(accessToken, 1, 20);
                    }
                }).subscribe(new BaseObjectObserver<List<SignRecordBean>>(getView()) {
                    @Override
                    public void onSuccess(List<SignRecordBean> bean) {
                        super.onSuccess(bean);
                        getView().onSignRecord(bean);
                    }
                });


        addSubscription(subscription);
    }
}
