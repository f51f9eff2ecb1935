/*
 * Backs the commission and invitation screen. Each public method reads the saved access token from
 * SpfUtils, sends one request through the server API and subscribes with a BaseObjectObserver
 * built on the attached view. On success it first runs the base handler and then calls the
 * matching view callback. Each Subscription is handed to addSubscription, and getView is read
 * inside the callbacks, so the view attached in the constructor must still be there when a
 * response arrives.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.CommissionBean;
import com.zalredor.plant.bean.CommissionRecBean;
import com.zalredor.plant.bean.InviteUserBean;
import com.zalredor.plant.contract.IRelationshipActContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.utils.Utils;

import java.util.List;

import rx.Subscription;

public class RelationshipActPresenterImpl extends BasePresenter<IRelationshipActContract.IView>
        implements IRelationshipActContract.IPresenter {
    public RelationshipActPresenterImpl(IRelationshipActContract.IView view) {
        attachView(view);
    }

    @Override
    public void commissionOut(double amount) {
        final String accessToken = SpfUtils.getInstance().getAccessToken();
        // The amount goes to the server unchanged, with no range check here; the view only hears
        // onCommissionOut after the base success handling has run.
        Subscription subscription = RetrofitUtils.getSererApi().commissionOut(accessToken, amount)
                .subscribe(new BaseObjectObserver<Object>(getView()) {
                    @Override
                    public void onSuccess(Object bean) {
                        super.onSuccess(bean);
                        getView().onCommissionOut();
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void queryCommission() {
        final String accessToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi().queryCommission(accessToken)
                .subscribe(new BaseObjectObserver<CommissionBean>(getView()) {
                    @Override
                    public void onSuccess(CommissionBean bean) {
                        super.onSuccess(bean);
                        getView().onCommission(bean);
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void queryInviteUser() {
        final String accessToken = SpfUtils.getInstance().getAccessToken();
        // Always asks for page 1 with 10 items, so this screen never pages through invited users.
        Subscription subscription = RetrofitUtils.getSererApi().queryInviteUser(accessToken, 1, 10)
                .subscribe(new BaseObjectObserver<List<InviteUserBean>>(getView()) {
                    @Override
                    public void onSuccess(List<InviteUserBean> list, int count) {
                        super.onSuccess(list, count);
                        getView().onInviteUser(list, count);
                    }
                });
        addSubscription(subscription);
    }


    @Override
    public void queryCommissionRecord(int pageNo) {
        final String accessToken = SpfUtils.getInstance().getAccessToken();
        // The caller chooses the page number, and the page size here is fixed at 20.
        Subscription subscription = RetrofitUtils.getSererApi().queryCommissionRecord(accessToken, pageNo, 20)
                .subscribe(new BaseObjectObserver<List<CommissionRecBean>>(getView()) {
                    // This flag belongs to this single request's observer. It starts false and is
                    // set only after a successful page, from Utils.isListEmpty on that page, so an
                    // error before any data arrives reports it as false.
                    boolean isCompleted = false;
                    @Override
                    public void onSuccess(List<CommissionRecBean> bean) {
                        super.onSuccess(bean);
                        getView().onDataList(bean);
                        // The flag is set after onDataList, so the view always gets the page
                        // before it learns whether paging has finished.
                        isCompleted = Utils.isListEmpty(bean);
                    }

                    @Override
                    public void onWrong(int code, String desc) {
                        super.onWrong(code, desc);
                        // Errors finish loading with a second argument of false, while normal
                        // completion passes true; both pass the same isCompleted flag.
                        getView().onDataLoaded(isCompleted, false);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        getView().onDataLoaded(isCompleted, true);
                    }
                });
        addSubscription(subscription);
    }

}
