package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.SelGoodsBean;

import java.util.List;

public interface INewerExclusiveActContract {

    interface IView extends IBaseView {

        void onDataList(List<SelGoodsBean> list);

        void onTBAuthLoginSuccess();

        void onTBAuthLoginFailed();

    }

    interface IPresenter {

        /**
         * One fixed page of 50 items.
         */
        void queryTbkGoodsForNewUser();

        /**
         * The caller passes (session.openId, last 6 characters of topAccessToken).
         */
        void tbAuthLogin(String openId, String tbId);

        /**
         * Only stores the user info in SpfUtils; the view is not called back.
         */
        void queryUserInfo();

    }

}
