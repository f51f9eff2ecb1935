/*
 * Contract for a store list. The presenter loads today's or tomorrow's grocery goods one page at a
 * time, and the view receives the items plus the empty and more-pages flags.
 */
package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.GroceryBean;

import java.util.List;

public interface IStoreFragContract {

    interface IView extends IBaseView {

        void onLoaded(boolean isEmpty, boolean hasMore);

        void onListLoad(List<GroceryBean> data);

    }

    interface IPresenter {

        void queryTodayGroceryGoodsList(int page);

        void queryTomorrowGroceryGoodsList(int page);

    }

}
