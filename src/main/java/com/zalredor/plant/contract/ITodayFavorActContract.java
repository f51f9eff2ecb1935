/*
 * Contract for a paged daily preferential goods list. The presenter loads one page per call, and
 * the view receives the items plus the empty and more-pages flags.
 */
package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.SelGoodsBean;

import java.util.List;

public interface ITodayFavorActContract {

    interface IView extends IBaseView {

        void onDataLoaded(boolean isEmpty, boolean hasMore);

        void onDataList(List<SelGoodsBean> data);

    }
    interface IPresenter {

        void queryDayPreferential(int page);

    }

}
