/*
 * Contract for a keyword search. The view gets either the keyword back for a result list or a
 * single goods detail. The presenter also takes rx Subscriptions through addSubscription.
 */
package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.TkGoodsBean;

import rx.Subscription;

public interface ISuperSearchActContract {

    interface ISuperSearchActView extends IBaseView {

        void onResultList(String keyword);

        void onResultDetail(TkGoodsBean data);

    }

    interface ISuperSearchActPresenter {

        void superSearch(String keyword);

        void addSubscription(Subscription subscription);
    }

}
