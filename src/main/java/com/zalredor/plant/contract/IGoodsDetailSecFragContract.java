package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;

public interface IGoodsDetailSecFragContract {

    interface IView extends IBaseView {

        void onDetailPicList(String strHtml);

        /**
         * Overridden by the fragment, never called by the presenter.
         */
        void onNoGoods();

    }

    interface IPresenter {

        void queryGoodsPicList(String goodsId);

    }

}
