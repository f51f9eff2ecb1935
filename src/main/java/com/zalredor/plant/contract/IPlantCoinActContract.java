/*
 * Defines the callbacks and queries for a coin screen. The presenter fetches a coin balance and
 * paged coin flow records. The view gets the balance, each page of records and whether more pages
 * remain.
 */
package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.CoinBean;
import com.zalredor.plant.bean.CoinFlowBean;

import java.util.List;

public interface IPlantCoinActContract {

    interface IPlantCoinActView extends IBaseView {

        void onLoadFinish(boolean hasMore);

        void onDataLoad(List<CoinFlowBean> data);

        void onCoinLoad(CoinBean bean);

    }

    interface IPlantCoinActPresenter {

        void queryCoinFlow(int page);

        void queryCoin();

    }

}
