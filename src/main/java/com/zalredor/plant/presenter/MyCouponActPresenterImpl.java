/*
 * Pages through the user's coupons filtered by a status value, requesting 20 per call with the
 * stored access token. Rows go to onDataList. onDataLoaded then reports whether paging is finished
 * and whether the call succeeded.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.CouponBean;
import com.zalredor.plant.contract.IMyCouponActContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.utils.Utils;

import java.util.List;

import rx.Subscription;

public class MyCouponActPresenterImpl extends BasePresenter<IMyCouponActContract.IView> implements IMyCouponActContract.IPresenter {

    public MyCouponActPresenterImpl(IMyCouponActContract.IView view) {
        attachView(view);
    }

    @Override
    public void queryMyCoupon(int currentPageNo, int status) {
        String accountToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi().queryUserCoupon(accountToken, currentPageNo, 20, status)
            .subscribe(new BaseObjectObserver<List<CouponBean>>(getView()) {
                // Fresh for every request; written in onSuccess and read by the two terminal
                // callbacks.
                boolean isCompleted = false;

                @Override
                public void onSuccess(List<CouponBean> bean) {
                    super.onSuccess(bean);
                    getView().onDataList(bean);
                    // The end is reached only on an empty or null page, not on a short one; 20
                    // rows and 5 rows both leave the flag false.
                    isCompleted = (Utils.isListEmpty(bean));
                }

                @Override
                public void onWrong(int errCode, String errMes) {
                    super.onWrong(errCode, errMes);
                    // On failure the flag from any earlier success is passed along with false, so
                    // the view can leave its loading state.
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
