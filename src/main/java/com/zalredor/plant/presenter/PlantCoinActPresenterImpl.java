/*
 * Feeds the plant coin screen with the current coin balance and a paged list of coin records.
 * queryCoinFlow requests 20 records per page with the stored token and sends each page to
 * onDataLoad. It ends with onLoadFinish: true after completion, false after an error. Unlike the
 * other list presenters, it leaves end-of-list detection to the view.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.CoinBean;
import com.zalredor.plant.bean.CoinFlowBean;
import com.zalredor.plant.contract.IPlantCoinActContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;

import java.util.List;

import rx.Subscription;

public class PlantCoinActPresenterImpl extends BasePresenter<IPlantCoinActContract.IPlantCoinActView>
    implements IPlantCoinActContract.IPlantCoinActPresenter {
    public PlantCoinActPresenterImpl(IPlantCoinActContract.IPlantCoinActView view) {
        attachView(view);
    }

    @Override
    public void queryCoin() {
        String accountToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi().queryCoin(accountToken)
            .subscribe(new BaseObjectObserver<CoinBean>(getView()) {
                @Override
                public void onSuccess(CoinBean bean) {
                    super.onSuccess(bean);
                    // The balance goes straight to the view.
                    getView().onCoinLoad(bean);
                }
            });
        addSubscription(subscription);
    }

    @Override
    public void queryCoinFlow(int currentPage) {
        String accountToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi()
            .queryCoinFlow(accountToken, currentPage, 20)
            .subscribe(new BaseObjectObserver<List<CoinFlowBean>>(getView()) {
                @Override
                public void onWrong(int errCode, String errMes) {
                    super.onWrong(errCode, errMes);
                    // false tells the view the page failed, so it can end its refresh or load-more
                    // state.
                    getView().onLoadFinish(false);
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    // Reached after onSuccess has delivered the page; true marks a successful
                    // load.
                    getView().onLoadFinish(true);
                }

                @Override
                public void onSuccess(List<CoinFlowBean> list) {
                    super.onSuccess(list);
                    // The list is passed on unchanged, including when it is empty or null.
                    getView().onDataLoad(list);
                }
            });
        addSubscription(subscription);
    }
}
