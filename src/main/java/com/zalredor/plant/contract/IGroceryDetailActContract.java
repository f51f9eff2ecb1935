/*
 * Grocery detail screen: three separate queries, each feeding one view callback. queryDetail feeds
 * onDataLoad, queryCoin feeds onCoinFetch and queryUserCoupon feeds onCouponLoad; the last two
 * take no id, so they concern the user rather than the item.
 */
package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.CoinBean;
import com.zalredor.plant.bean.CouponBean;
import com.zalredor.plant.bean.GroceryBean;

import java.util.List;

public interface IGroceryDetailActContract {

    interface IView extends IBaseView {

        void onDataLoad(GroceryBean bean);

        void onCoinFetch(CoinBean bean);

        void onCouponLoad(List<CouponBean> list);

    }

    interface IPresenter {

        void queryDetail(String id);

        void queryCoin();

        void queryUserCoupon();

    }

}
