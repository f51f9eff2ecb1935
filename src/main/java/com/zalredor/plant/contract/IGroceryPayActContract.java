package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.PreorderBean;

public interface IGroceryPayActContract {

    interface IView extends IBaseView {

        void onPreorder(PreorderBean preorderBean);

        /**
         * isSuccess is true for Alipay status 9000. For 6001, msg is "支付已取消".
         */
        void onPayResult(boolean isSuccess, String msg);

    }

    interface IPresenter {

        /**
         * Called as (goodsId, specificationId, couponId, coinDeduct). PlanterGetActivity passes
         * ("", "", 0) for the last three.
         */
        void preorder(String id, String goodsUuid, String couponId, int coin);

        void orderPay(String orderNo);

    }

}
