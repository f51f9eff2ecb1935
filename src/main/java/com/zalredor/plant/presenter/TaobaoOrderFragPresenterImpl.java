/*
 * Fetches one page of rebate orders for the stored access token, with the page number, page size
 * and query type chosen by the caller. Each page goes to the view through onOrderLoad. onLoaded
 * then reports whether the list has ended and whether the request succeeded.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.RebateOrderBean;
import com.zalredor.plant.contract.ITaobaoOrderFragContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.utils.Utils;

import java.util.List;

import rx.Subscription;

public class TaobaoOrderFragPresenterImpl extends BasePresenter<ITaobaoOrderFragContract.ITaobaoOrderFragView> implements ITaobaoOrderFragContract.ITaobaoOrderFragPresenter {

    public TaobaoOrderFragPresenterImpl(ITaobaoOrderFragContract.ITaobaoOrderFragView view) {
        super();
        attachView(view);
    }

    @Override
    public void queryRebateOrder(final int pageNo, final int pageSize, int queryType) {
        String accessToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi().queryRebateOrder(accessToken, pageNo, pageSize, queryType).subscribe(
                new BaseObjectObserver<List<RebateOrderBean>>(getView()) {
                    // Starts false for each request, so one page's end-of-list state never carries
                    // over to the next.
                    boolean isComplete;

                    @Override
                    public void onCompleted() {
                        getView().onLoaded(isComplete, true);
                    }

                    @Override
                    public void onSuccess(List<RebateOrderBean> beanList) {
                        super.onSuccess(beanList);
                        // The end of the list is judged against the caller's pageSize. With
                        // pageSize 10, 7 orders set the flag and 10 leave it open. A pageSize of 0
                        // or less can only end the list on an empty page.
                        if (Utils.isListEmpty(beanList) || beanList.size() < pageSize) {
                            isComplete = true;
                        }
                        getView().onOrderLoad(beanList);
                    }

                    @Override
                    public void onWrong(int code, String desc) {
                        super.onWrong(code, desc);
                        // A failure still calls onLoaded, with false as the second argument.
                        getView().onLoaded(isComplete, false);
                    }
                }
        );
        addSubscription(subscription);
    }
}
