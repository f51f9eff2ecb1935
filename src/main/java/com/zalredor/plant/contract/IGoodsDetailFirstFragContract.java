package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.TBShopBean;
import com.zalredor.plant.bean.TkGoodsBean;

public interface IGoodsDetailFirstFragContract {

    interface IView extends IBaseView {

        void onDetailLoad(TkGoodsBean goodsBean);

        /**
         * Empty result, or error 9995 (not a tbk goods).
         */
        void onNoGoods();

        /**
         * shopBean may be null.
         */
        void onShopLoad(TBShopBean shopBean);

    }

    interface IPresenter {

        /**
         * The fragment passes its goods URL here, not the goods id.
         */
        void queryGoodsDetail(String goodsId);

    }

}
