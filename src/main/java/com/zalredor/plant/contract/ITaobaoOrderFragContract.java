package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.RebateOrderBean;

import java.util.List;

/**
 * Rebate order list contract, paged and filtered by an int query type.
 */
public interface ITaobaoOrderFragContract {

    interface ITaobaoOrderFragView extends IBaseView {

        void onLoaded(boolean isEmpty, boolean hasMore);

        void onOrderLoad(List<RebateOrderBean> data);

    }

    interface ITaobaoOrderFragPresenter {

        /**
         * Page comes first, then page size, as in the withdraw record query.
         */
        void queryRebateOrder(int pageNo, int pageSize, int queryType);

    }

}
