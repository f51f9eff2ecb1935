/*
 * Contract for a commission screen. The presenter queries the commission totals, the invited users
 * and paged commission records, and can request a payout of a given amount. Each query has its own
 * view callback, and the invited-user callback also carries a separate int count.
 */
package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.CommissionBean;
import com.zalredor.plant.bean.CommissionRecBean;
import com.zalredor.plant.bean.InviteUserBean;

import java.util.List;

public interface IRelationshipActContract {

    interface IView extends IBaseView {

        void onCommission(CommissionBean bean);

        void onDataList(List<CommissionRecBean> data);

        void onInviteUser(List<InviteUserBean> data, int myCount);

        void onDataLoaded(boolean isEmpty, boolean hasMore);

        void onCommissionOut();

    }

    interface IPresenter {

        void queryCommission();

        void queryInviteUser();

        void queryCommissionRecord(int page);

        void commissionOut(double commissionMoney);

    }

}
