package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;

/**
 * Binds a rebate order number with its order time; success returns a string.
 */
public interface IUploadOrderActContract {

    interface IUploadOrderActView extends IBaseView {

        void onLoadSuccess(String data);

    }

    interface IUploadOrderActPresenter {

        void bindRebateOrder(String orderNo, String orderTime);

    }

}
