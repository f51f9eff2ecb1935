/*
 * Loads grocery orders page by page for the view, using a page size and status string chosen by
 * the caller plus the stored token. Each page goes to onOrderLoad. onLoaded then reports whether
 * paging is finished and whether the request succeeded.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.GroceryOrderBean;
import com.zalredor.plant.contract.IPlantOrderFragContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.utils.Utils;

import java.util.List;

import rx.Subscription;

public class PlantOrderFragPresenterImpl extends BasePresenter<IPlantOrderFragContract.IView>
    implements IPlantOrderFragContract.IPresenter {

    public PlantOrderFragPresenterImpl(IPlantOrderFragContract.IView view) {
        attachView(view);
    }

    @Override
    public void queryGroceryOrder(int currentPageNo, final int pageSize, String status) {
        String accountToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi().queryGroceryOrder(accountToken, currentPageNo, pageSize, status)
            .subscribe(new BaseObjectObserver<List<GroceryOrderBean>>(getView()) {
                // Defaults to false and lives for a single request.
                boolean isComplete;
                @Override
                public void onCompleted() {
                    getView().onLoaded(isComplete, true);
                }

                @Override
                public void onSuccess(List<GroceryOrderBean> beanList) {
                    super.onSuccess(beanList);
                    // Compares against the requested size: with pageSize 10, a page of 4 or an
                    // empty page ends paging, while 10 rows leaves it open.
                    if (Utils.isListEmpty(beanList) || beanList.size() < pageSize) {
                        isComplete = true;
                    }
                    getView().onOrderLoad(beanList);
                }

                @Override
                public void onWrong(int errCode, String errMes) {
                    super.onWrong(errCode, errMes);
                    // Passes the flag as computed so far, together with false.
                    getView().onLoaded(isComplete, false);
                }
            });
        addSubscription(subscription);
    }
}
