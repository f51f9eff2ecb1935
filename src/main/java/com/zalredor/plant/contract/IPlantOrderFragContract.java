/*
 * Pairs a presenter query for paged grocery orders, filtered by page size and a status string,
 * with view callbacks that receive the order list and the empty and more-pages flags.
 */
package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.GroceryOrderBean;

import java.util.List;

public interface IPlantOrderFragContract {

    interface IView extends IBaseView {

        void onLoaded(boolean isEmpty, boolean hasMore);

        void onOrderLoad(List<GroceryOrderBean> data);

    }

    interface IPresenter {

        void queryGroceryOrder(int page, int pageSize, String status);

    }

}
