/*
 * The user's own coupons, queried by page number and status: each page reaches onDataList, and
 * onDataLoaded reports whether paging has ended and whether the request succeeded.
 */
package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.CouponBean;

import java.util.List;

public interface IMyCouponActContract {

    interface IView extends IBaseView {

        void onDataLoaded(boolean isCompleted, boolean isSuccess);

        void onDataList(List<CouponBean> list);

    }

    interface IPresenter {

        /**
         * status: the activity sends 0 for valid coupons and 3 for used/expired.
         */
        void queryMyCoupon(int currentPageNo, int status);

    }

}
