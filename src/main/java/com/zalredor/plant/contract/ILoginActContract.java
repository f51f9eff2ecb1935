package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;

public interface ILoginActContract {

    interface ILoginActView extends IBaseView {

        /**
         * true when checkRegistPhone succeeds (registration flow); false on error 2021 (login
         * flow). The value is forwarded as LoginSecActivity's is-register flag.
         */
        void onCheck(boolean isReg);

    }

    interface ILoginActPresenter {

        void checkRegister(String phone);

    }

}
