/*
 * Home fragment contract that pairs presenter queries with view callbacks: queryLink feeds
 * onBrandLoad, getHotGoods feeds onHotGoodsList, queryAdvert feeds onAdvertFetch and
 * countUnreadMessage feeds onUnreadMsgCount. getSelectGoods is the only paged query, fetched by
 * pageNum.
 */
package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.LinkBean;
import com.zalredor.plant.bean.SelGoodsBean;

import java.util.List;

public interface IHomeFragContract {

    interface IView extends IBaseView {

        /**
         * Only a flag reaches the view, never the unread count itself.
         */
        void onUnreadMsgCount(boolean isHasUnread);

        /**
         * Overridden empty; nothing calls queryBanner.
         */
        void onBannerLoad(List<LinkBean> linkBeanList);

        void onBrandLoad(List<LinkBean> linkBeanList);

        void onHotGoodsList(List<SelGoodsBean> hotGoodsList);

        void onDataList(List<SelGoodsBean> goodsList);

        /**
         * Reports the end of paging for getSelectGoods through isAllLoaded, and a failed request
         * through isSuccess.
         */
        void onDataLoaded(boolean isAllLoaded, boolean isSuccess);

        void onAdvertFetch(LinkBean linkBean);

    }

    interface IPresenter {

        void queryBanner();

        void queryLink();

        void getSelectGoods(int pageNum);

        void getHotGoods();

        void queryAdvert();

        /**
         * Does nothing without an access token.
         */
        void countUnreadMessage();

    }

}
