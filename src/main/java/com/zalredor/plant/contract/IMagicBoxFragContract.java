package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.MagicBoxBean;

import java.util.List;

public interface IMagicBoxFragContract {

    interface IView extends IBaseView {

        /**
         * isAllLoaded is true when a page is null, empty or shorter than 20.
         */
        void onLoaded(boolean isAllLoaded, boolean isSuccess);

        void onCouponLoad(List<MagicBoxBean> couponList);

        /**
         * Echoes the requested coupon id.
         */
        void onDrawSuccess(String id);

    }

    interface IPresenter {

        /**
         * type is MagicBoxFragment.TYPE_NORMAL (0) or TYPE_SKY (1).
         */
        void queryCoupon(int currentPage, int type);

        void drawCoupon(String id);

    }

}
