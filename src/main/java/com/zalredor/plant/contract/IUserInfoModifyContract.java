/*
 * Contract for editing the nickname or an int gender code, with one shared onModify callback for
 * either success.
 */
package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;

public interface IUserInfoModifyContract {

    interface IView extends IBaseView {

        void onModify();

    }

    interface IPresenter {

        void modifyUserNickname(String nickname);

        void modifyGender(int gender);

    }

}
