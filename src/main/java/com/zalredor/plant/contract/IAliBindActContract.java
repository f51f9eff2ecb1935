package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;

/**
 * Binds a payout account after an SMS code has been fetched.
 */
public interface IAliBindActContract {

    interface IAliBindActView extends IBaseView {

        void onBindSuccess();

        void onFetchCode(String smsId, String code);

    }

    interface IAliBindActPresenter {

        /**
         * idCardNo comes from the ID-card number field (et_UserId). smsId comes from onFetchCode.
         */
        void bindAliPayAccount(String name, String aliPayAccount, String idCardNo, String smsId, String code);

        void fetchPhoneCode(String phoneNumber);

    }

}
