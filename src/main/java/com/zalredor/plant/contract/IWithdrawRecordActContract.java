package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.WithdrawRecordBean;

import java.util.List;

/**
 * Paged withdraw records.
 */
public interface IWithdrawRecordActContract {

    interface IWithdrawRecordActView extends IBaseView {

        void onLoaded(boolean hasMore);

        void onOrderLoad(List<WithdrawRecordBean> data);

    }

    interface IWithdrawRecordActPresenter {

        /**
         * Page comes before page size, as in queryRebateOrder.
         */
        void queryWithdrawRecord(int pageNo, int pageSize);

    }

}
