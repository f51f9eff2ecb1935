package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.WithdrawRecordBean;

import java.util.List;

/**
 * Paged withdraw records filtered by an int status.
 */
public interface IWithdrawRecordActContract {

    interface IWithdrawRecordActView extends IBaseView {

        void onLoaded(boolean hasMore);

        void onOrderLoad(List<WithdrawRecordBean> data);

    }

    interface IWithdrawRecordActPresenter {

        /**
         * Status comes before page, the reverse of queryRebateOrder.
         */
        void queryWithdrawRecord(int status, int page);

    }

}
