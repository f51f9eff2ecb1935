package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;

/**
 * Settings contract: logout, and a TB auth login that reports success or failure.
 */
public interface ISettingsActContract {

    interface IView extends IBaseView {

        void onLogout();

        void onTBAuthLoginSuccess();

        void onTBAuthLoginFailed();

    }

    interface IPresenter {

        void logout();

       /**
        * Both openId and tbId are passed through to the server.
        */
       void tbAuthLogin(String openId, String tbId);

    }

}
