package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.AccountInfoBean;
import com.zalredor.plant.bean.CoinBean;
import com.zalredor.plant.bean.LinkBean;
import com.zalredor.plant.bean.UserInfoBean;

public interface IMyFragContract {

    interface IView extends IBaseView {

        void onAdvertFetch(LinkBean bean);

        void onUserInfoFetch(UserInfoBean bean);

        void onAccountInfoFetch(AccountInfoBean bean);

        /**
         * The fragment overrides this empty.
         */
        void onCoinFetch(CoinBean bean);

    }

    interface IPresenter {

        /**
         * Implemented but never called by MyFragment.
         */
        void queryCoin();

        void queryAdvert();

        /**
         * On success it also calls queryAdvert().
         */
        void queryUserInfo();

        void queryAccount();

    }

}
