package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.GroceryOrderDetailBean;

public interface IGroceryOrderDetailActContract {

    interface IView extends IBaseView {

        void onDataLoad(GroceryOrderDetailBean orderDetailBean);

    }

    interface IPresenter {

        void queryOrderDetail(String orderNo);

        /**
         * On success the presenter only calls showToast, which comes from IBaseView.
         */
        void aftersaleApply(String orderNo);

    }

}
