package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.CapitalFlowBean;

import java.util.List;

/**
 * Paged capital flow, 20 per page. onDataList comes before onDataLoaded for the same page.
 */
public interface ICapitalFlowActContract {

    interface IView extends IBaseView {

        /**
         * isCompleted: the last page came back empty. isSuccess: the request succeeded.
         */
        void onDataLoaded(boolean isCompleted, boolean isSuccess);

        void onDataList(List<CapitalFlowBean> list);

    }

    interface IPresenter {

        void queryCapitalFlow(int pageNo);

    }

}
