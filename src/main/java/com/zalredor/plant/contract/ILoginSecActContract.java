/*
 * Second login step: fetchPhoneCode hands back an smsId through onFetchCode, and login or register
 * then sends that smsId with the SMS code. onLoginSuccess says whether the user has just
 * registered for the first time.
 */
package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;

public interface ILoginSecActContract {

    interface ILoginSecActView extends IBaseView {

        void onFetchCode(String smsId, String code);

        void onLoginSuccess(boolean isFirstRegister);

    }

    interface ILoginSecActPresenter {

        void fetchPhoneCode(String phoneNum);

        void login(String phone, String smsId, String smsCode);

        void register(String phone, String inviteCode, String smsId, String smsCode);

    }

}
