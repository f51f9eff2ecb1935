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
        * Both code and state are passed through to the presenter.
        */
       void tbAuthLogin(String code, String state);

    }

}
