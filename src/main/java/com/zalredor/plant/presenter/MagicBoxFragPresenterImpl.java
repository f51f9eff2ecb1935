/*
 * Loads pages of magic-box coupons and claims single coupons for the attached view, sending the
 * stored access token with each server call. queryCoupon asks for 20 items per page and passes the
 * rows to onCouponLoad. It then tells the view through onLoaded whether paging should stop and
 * whether the request succeeded. drawCoupon echoes the claimed id back through onDrawSuccess. Both
 * methods register their subscription with addSubscription.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.MagicBoxBean;
import com.zalredor.plant.contract.IMagicBoxFragContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.utils.Utils;

import java.util.List;

import rx.Subscription;

public class MagicBoxFragPresenterImpl extends BasePresenter<IMagicBoxFragContract.IView> implements IMagicBoxFragContract.IPresenter {

    public MagicBoxFragPresenterImpl(IMagicBoxFragContract.IView view) {
        attachView(view);
    }

    @Override
    public void queryCoupon(int currentPage, int type) {
        String accountToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi().queryCoupon(accountToken, currentPage, 20, type)
            .subscribe(new BaseObjectObserver<List<MagicBoxBean>>(getView()) {
                // Starts false for each new observer, so each request begins fresh; onSuccess may
                // set it, and onCompleted or onWrong reads it afterwards, carrying one request's
                // end-of-list state to the view.
                boolean isComplete;
                @Override
                public void onCompleted() {
                    getView().onLoaded(isComplete, true);
                }

                @Override
                public void onSuccess(List<MagicBoxBean> beanList) {
                    super.onSuccess(beanList);
                    // A page shorter than the 20 requested, or a null or empty one, means there
                    // are no further pages: 20 rows leaves the flag false, while 13 rows or none
                    // sets it true.
                    if (Utils.isListEmpty(beanList) || beanList.size() < 20) {
                        isComplete = true;
                    }
                    getView().onCouponLoad(beanList);
                }

                @Override
                public void onWrong(int errCode, String errMes) {
                    super.onWrong(errCode, errMes);
                    getView().onLoaded(isComplete, false);
                }
            });
        addSubscription(subscription);
    }

    @Override
    public void drawCoupon(String id) {
        String accountToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi().drawCoupon(accountToken, id)
            .subscribe(new BaseObjectObserver<Object>(getView()) {
                @Override
                public void onSuccess(Object o) {
                    super.onSuccess(o);
                    // The captured id parameter tells the view which coupon was claimed, without
                    // reading anything from the response body.
                    getView().onDrawSuccess(id);
                }
            });
        addSubscription(subscription);
    }
}
