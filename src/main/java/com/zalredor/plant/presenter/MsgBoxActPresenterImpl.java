/*
 * Pages through system messages for the message box view, requesting 20 per call with the stored
 * access token. Each page goes to onDataList. onDataLoaded then reports whether the end was
 * reached and whether the request succeeded.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.MsgBoxBean;
import com.zalredor.plant.contract.IMsgBoxActContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.utils.Utils;

import java.util.List;

import rx.Subscription;

public class MsgBoxActPresenterImpl extends BasePresenter<IMsgBoxActContract.IView> implements IMsgBoxActContract.IPresenter {

    public MsgBoxActPresenterImpl(IMsgBoxActContract.IView view) {
        attachView(view);
    }

    @Override
    public void querySystemMessage(int currentPageNo) {
        String accountToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi().querySystemMessage(accountToken, currentPageNo, 20)
            .subscribe(new BaseObjectObserver<List<MsgBoxBean>>(getView()) {
                // Set only from the page received in onSuccess; because each request gets a new
                // observer, every call starts from false.
                boolean isCompleted = false;

                @Override
                public void onSuccess(List<MsgBoxBean> bean) {
                    super.onSuccess(bean);
                    getView().onDataList(bean);
                    // Only an empty or null page marks the end. A page of 7 still leaves the flag
                    // false, so the view can ask again, and paging stops when the next page
                    // returns nothing.
                    isCompleted = (Utils.isListEmpty(bean));
                }

                @Override
                public void onWrong(int errCode, String errMes) {
                    super.onWrong(errCode, errMes);
                    getView().onDataLoaded(isCompleted, false);
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    // Reports success together with the end flag worked out in onSuccess.
                    getView().onDataLoaded(isCompleted, true);
                }
            });
        addSubscription(subscription);
    }
}
