/*
 * Loads the users invited by the current user, 20 per page, using the stored access token. Each
 * page goes to onDataList. onDataLoaded then reports whether a page came back empty and whether
 * the load succeeded.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.InviteUserBean;
import com.zalredor.plant.contract.IInvitedListActContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.utils.Utils;

import java.util.List;

import rx.Subscription;

public class InvitedListActPresenterImpl extends BasePresenter<IInvitedListActContract.IView > implements IInvitedListActContract.IPresenter {

    public InvitedListActPresenterImpl(IInvitedListActContract.IView view) {
        attachView(view);
    }

    @Override
    public void queryInviteUser(int pageNo) {

        String token= SpfUtils.getInstance().getAccessToken();
        Subscription subscription=RetrofitUtils.getSererApi().queryInviteUser(token,pageNo,20)
                .subscribe(new BaseObjectObserver<List<InviteUserBean>>(getView()) {
                    // isCompleted becomes true once a page comes back empty or null. onWrong
                    // passes it with false and onCompleted with true. The list is shown before the
                    // flag is set.
                    boolean isCompleted=false;
                    @Override
                    public void onSuccess(List<InviteUserBean> bean) {
                        super.onSuccess(bean);
                        getView().onDataList(bean);
                        isCompleted= Utils.isListEmpty(bean);
                    }

                    @Override
                    public void onWrong(int code, String desc) {
                        super.onWrong(code, desc);
                        getView().onDataLoaded(isCompleted,false);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        getView().onDataLoaded(isCompleted,true);
                    }
                });
        addSubscription(subscription);
    }
}
