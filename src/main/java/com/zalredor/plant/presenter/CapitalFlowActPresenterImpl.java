/*
 * Loads the withdrawal capital-flow records one page at a time and tells the view when paging can
 * stop. Each queryCapitalFlow call requests page pageNo with a fixed size of 20 and hands the list
 * to onDataList. It then reports through onDataLoaded whether the end was reached and whether the
 * load succeeded.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.CapitalFlowBean;
import com.zalredor.plant.contract.ICapitalFlowActContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.utils.Utils;

import java.util.List;

import rx.Subscription;

/**
 * <pre>
 *   desc        : 资金流水管理
 * </pre>
 */
public class CapitalFlowActPresenterImpl extends BasePresenter<ICapitalFlowActContract.IView>
                        implements ICapitalFlowActContract.IPresenter {

    public CapitalFlowActPresenterImpl(ICapitalFlowActContract.IView view) {
        attachView(view);
    }

    /**
     * 查询提现资金流水管理
     */
    @Override
    public void queryCapitalFlow(int pageNo) {

        String accessToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi()
                .queryCapitalFlow(accessToken, pageNo, 20)
                .subscribe(new BaseObjectObserver<List<CapitalFlowBean>>(getView()) {

                    // Each call creates a new observer, so this end flag starts false for every
                    // page and only onSuccess sets it.
                    private boolean isCompleted = false;

                    @Override
                    public void onSuccess(List<CapitalFlowBean> list) {
                        super.onSuccess(list);
                        getView().onDataList(list);
                        // Only an empty page marks the end: page 3 with 7 items still leaves
                        // false, and page 4 with none sets true. The end is therefore detected by
                        // the request after the last full page.
                        isCompleted = Utils.isListEmpty(list);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        getView().onDataLoaded(isCompleted, true);
                    }

                    @Override
                    public void onWrong(int code, String message) {
                        super.onWrong(code, message);
                        // On failure the flag keeps whatever onSuccess left, normally false, and
                        // the second argument false tells the view the load failed.
                        getView().onDataLoaded(isCompleted, false);
                    }
                });
        addSubscription(subscription);
    }
}
