/*
 * Pages through the user's withdraw records, with the page number and size chosen by the caller.
 * Each page goes to the view through onOrderLoad. onLoaded then reports only whether the load
 * succeeded.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.WithdrawRecordBean;
import com.zalredor.plant.contract.IWithdrawRecordActContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;

import java.util.List;

import rx.Subscription;

public class WithdrawRecordActPresenterImpl extends BasePresenter<IWithdrawRecordActContract.IWithdrawRecordActView>
        implements IWithdrawRecordActContract.IWithdrawRecordActPresenter {

    public WithdrawRecordActPresenterImpl(IWithdrawRecordActContract.IWithdrawRecordActView view) {
        super();
        attachView(view);
    }

    @Override
    public void queryWithdrawRecord(int pageNo, int pageSize) {
        String accessToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi().queryWithdrawRecord(accessToken, pageNo, pageSize)
                .subscribe(new BaseObjectObserver<List<WithdrawRecordBean>>(getView()) {
                    // No end-of-list flag is kept here, and onLoaded gets true after completion.
                    // The view must therefore decide from the list itself whether more pages
                    // exist.
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        getView().onLoaded(true);
                    }

                    @Override
                    public void onSuccess(List<WithdrawRecordBean> bean) {
                        super.onSuccess(bean);
                        getView().onOrderLoad(bean);
                    }

                    @Override
                    public void onWrong(int code, String desc) {
                        super.onWrong(code, desc);
                        // On a server-reported failure onLoaded gets false, after super.onWrong
                        // has run.
                        getView().onLoaded(false);
                    }
                });
        addSubscription(subscription);
    }

}
