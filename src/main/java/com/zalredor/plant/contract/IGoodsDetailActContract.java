/*
 * Goods detail screen with two flows. getRebateGoods turns a URL or numIid into the link and pid
 * passed to onGetRebateGoods, and tbAuthLogin ends in one of two callbacks, one for success and
 * one for failure.
 */
package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;

public interface IGoodsDetailActContract {

    interface IView extends IBaseView {

        void onGetRebateGoods(String goodsUrl, String pid);

        void onTBAuthLoginSuccess();

        void onTBAuthLoginFailed();

    }

    interface IPresenter {

        void getRebateGoods(String urlOrNumIID);

        /**
         * The caller passes (session.openId, last 6 characters of session.topAccessToken).
         */
        void tbAuthLogin(String openId, String tbId);

    }

}
