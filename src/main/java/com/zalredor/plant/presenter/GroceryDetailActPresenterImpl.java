/*
 * Loads the data a grocery detail screen needs: the goods info for an id, the user's coin balance
 * and the user's coupons. The three queries are independent and can be issued in any order. Each
 * passes its result to its own view callback after the BaseObjectObserver default onSuccess has
 * run. Only the coin and coupon calls send the stored access token.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.CoinBean;
import com.zalredor.plant.bean.CouponBean;
import com.zalredor.plant.bean.GroceryBean;
import com.zalredor.plant.contract.IGroceryDetailActContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;

import java.util.List;

import rx.Subscription;

public class GroceryDetailActPresenterImpl extends BasePresenter<IGroceryDetailActContract.IView> implements IGroceryDetailActContract.IPresenter {


    public GroceryDetailActPresenterImpl(IGroceryDetailActContract.IView view) {
        attachView(view);
    }

    @Override
    public void queryDetail(String id) {
        // The goods info query sends only the id and no token, unlike the two user queries below.
        Subscription subscription = RetrofitUtils.getSererApi().queryGroceryGoodsInfo(id)
                .subscribe(new BaseObjectObserver<GroceryBean>(getView()) {
                    @Override
                    public void onSuccess(GroceryBean bean) {
                        super.onSuccess(bean);
                        getView().onDataLoad(bean);
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void queryCoin() {
        String token=SpfUtils.getInstance().getAccessToken();
        Subscription subscription= RetrofitUtils.getSererApi().queryCoin(token)
                .subscribe(new BaseObjectObserver<CoinBean>(getView()) {
                    @Override
                    public void onSuccess(CoinBean bean) {
                        super.onSuccess(bean);
                        // The coin bean is handed to the view as received, with no checks here.
                        getView().onCoinFetch(bean);
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void queryUserCoupon() {
        String token=SpfUtils.getInstance().getAccessToken();

        // Requests page 1 with up to 50 coupons. The last argument, 0, is passed unchanged.
        Subscription subscription=RetrofitUtils.getSererApi().queryUserCoupon(token,1,50,0)
                .subscribe(new BaseObjectObserver<List<CouponBean>>(getView()) {
                    @Override
                    public void onSuccess(List<CouponBean> bean) {
                        super.onSuccess(bean);
                        getView().onCouponLoad(bean);
                    }
                });
        addSubscription(subscription);
    }
}
