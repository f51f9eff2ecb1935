package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.GroceryBean;
import com.zalredor.plant.bean.LinkBean;
import com.zalredor.plant.bean.SelGoodsBean;
import com.zalredor.plant.bean.VipHotGoodsBean;

import java.util.List;

/**
 * "Planet" page: advert, member hot goods, three grocery slots and a paged member rebate list.
 */
public interface IDiscoveryFragContract {

    interface IView extends IBaseView {

        void onAdvertFetch(LinkBean bean);

        void onVipHotGoods(List<VipHotGoodsBean> goodsList);

        void onVipRebateGoods(List<SelGoodsBean> goodsList);

        /**
         * For the rebate list. Error 2902 is reported as (true, true).
         */
        void onDataLoaded(boolean isCompleted, boolean isSuccess);

        void onGroceryLoad(List<GroceryBean> groceryList);

    }

    interface IPresenter {

        void queryAdvert();

        void queryMemHotGoods();

        void queryMemRebateGoods(int pageNo);

        /**
         * Today's grocery list, first page of 20, dated by server time.
         */
        void queryGroceryGoodsList();

    }

}
