/*
 * Loads the day's preferential goods in pages of 20 for the stored access token and passes each
 * page to the view. It then calls onDataLoaded with an end-of-list flag and a success flag.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.SelGoodsBean;
import com.zalredor.plant.contract.ITodayFavorActContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.utils.Utils;

import java.util.List;

import rx.Subscription;

public class TodayFavorActPresenterImpl extends BasePresenter<ITodayFavorActContract.IView> implements ITodayFavorActContract.IPresenter {
    public TodayFavorActPresenterImpl(ITodayFavorActContract.IView view) {
        super();
        attachView(view);
    }

    @Override
    public void queryDayPreferential(final int pageNo) {
        String accessToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi().queryDayPreferential(accessToken, pageNo, 20).subscribe(new BaseObjectObserver<List<SelGoodsBean>>(getView()) {
            boolean isCompleted = false;

            @Override
            public void onSuccess(List<SelGoodsBean> bean) {
                super.onSuccess(bean);
                getView().onDataList(bean);
                // This is set after the view already has the data. Only an empty page ends the
                // list here, so a short page of 5 items still leaves it open.
                isCompleted = Utils.isListEmpty(bean);
            }

            @Override
            public void onWrong(int code, String desc) {
                super.onWrong(code, desc);
                // On failure the view gets whatever the flag held, with false for success.
                getView().onDataLoaded(isCompleted, false);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // super.onCompleted runs before the view is told that loading finished with
                // success true.
                getView().onDataLoaded(isCompleted, true);
            }
        });
        addSubscription(subscription);
    }
}
