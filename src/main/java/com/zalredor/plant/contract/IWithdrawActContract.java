/*
 * Contract for a withdraw screen. The presenter submits a money amount, fetches account info and
 * fetches an advert link, and the view gets one callback per result.
 */
package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.AccountInfoBean;
import com.zalredor.plant.bean.LinkBean;

public interface IWithdrawActContract {

    interface IView extends IBaseView {

        void onWithdrawSuccess();

        void onAccountInfoFetch(AccountInfoBean data);

        void onAdvertFetch(LinkBean data);

    }

    interface IPresenter {

        void withdraw(double money);

        void queryAccount();

        void queryAdvert();

    }

}
