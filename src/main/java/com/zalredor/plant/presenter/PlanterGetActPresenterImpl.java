/*
 * Fetches a fixed first page of 20 member goods for the planter view and passes the list to
 * onDataLoad. No access token is sent, and errors reach only the base observer.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.MemberGoodsBean;
import com.zalredor.plant.contract.IPlanterGetActContract;
import com.zalredor.plant.http.RetrofitUtils;

import java.util.List;

import rx.Subscription;

public class PlanterGetActPresenterImpl extends BasePresenter<IPlanterGetActContract.IView>
    implements IPlanterGetActContract.IPresenter {

    public PlanterGetActPresenterImpl(IPlanterGetActContract.IView view) {
        attachView(view);
    }

    @Override
    public void queryMemberGoodsList() {
        // Page 1 and size 20 are fixed; this method takes no paging parameter.
        Subscription subscription = RetrofitUtils.getSererApi().queryMemberGoodsList(1, 20)
            .subscribe(new BaseObjectObserver<List<MemberGoodsBean>>(getView()) {
                @Override
                public void onSuccess(List<MemberGoodsBean> list) {
                    super.onSuccess(list);
                    getView().onDataLoad(list);
                }
            });
        addSubscription(subscription);
    }
}
