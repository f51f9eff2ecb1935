package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.LinkBean;
import com.zalredor.plant.bean.SelGoodsBean;

import java.util.List;

public interface IRecommendFragContract {

    interface IView extends IBaseView {

        void onBannerLoad(List<LinkBean> list);

        void onBrandLoad(List<LinkBean> list);

        void onHotGoodsList(List<SelGoodsBean> list);

        void onDataList(List<SelGoodsBean> list);

        void onAdvertFetch(LinkBean bean);

        /**
         * On pages after the first, isCompleted tells the view there is no more data. isSucceed
         * decides whether the page number advances.
         */
        void onDataLoaded(boolean isCompleted, boolean isSucceed);

    }

    interface IPresenter {

        void queryBanner();

        void queryLink();

        void queryAdvert();

        void getHotGoods();

        /**
         * pageNo starts at 1; the view requests page 1 on refresh.
         */
        void getSelectGoods(int pageNo);

    }

}
