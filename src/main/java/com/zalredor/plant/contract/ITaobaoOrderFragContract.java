package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.RebateOrderBean;

import java.util.List;

/**
 * Rebate order list contract, paged and filtered by int status and type codes.
 */
public interface ITaobaoOrderFragContract {

    interface ITaobaoOrderFragView extends IBaseView {

        void onLoaded(boolean isEmpty, boolean hasMore);

        void onOrderLoad(List<RebateOrderBean> data);

    }

    interface ITaobaoOrderFragPresenter {

        /**
         * Page comes first here, unlike the withdraw record query.
         */
        void queryRebateOrder(int page, int status, int type);

    }

}
