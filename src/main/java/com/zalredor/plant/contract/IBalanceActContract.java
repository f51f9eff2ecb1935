/*
 * Pairs the balance screen's view and presenter: the view receives the account data that
 * queryAccount fetches through onAccountInfoFetch.
 */
package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.AccountInfoBean;

public interface IBalanceActContract {

    interface IBalanceActView extends IBaseView {

        void onAccountInfoFetch(AccountInfoBean data);

    }

    interface IBalanceActPresenter {

        void queryAccount();

    }

}
