/*
 * Contract for daily sign-in. The presenter signs in, makes up a missed day given as a date
 * string, and queries the sign record list and the consecutive-day count, each reported through
 * its own view callback.
 */
package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.SignRecordBean;

import java.util.List;

public interface ISignInActContract {

    interface IView extends IBaseView {

        void onSignSuccess();

        void onSignRecord(List<SignRecordBean> data);

        void onContinueSign(int day);

    }

    interface IPresenter {

        void signIn();

        void querySignRecord();

        void queryContinueSignTimes();

        void supplementSign(String signDate);

    }

}
