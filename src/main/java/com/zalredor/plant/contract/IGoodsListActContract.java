package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.SubCategoryBean;
import com.zalredor.plant.bean.TkGoodsBean;

import java.util.List;

public interface IGoodsListActContract {

    interface IView extends IBaseView {

        void onDataList(List<TkGoodsBean> list);

        void onLoadSuccess(boolean isCompleted, boolean isSuccess);

        /**
         * Only SubCategoryFragment uses this; GoodsListActivity leaves it empty.
         */
        void onSubCategorySuccess(List<SubCategoryBean> list);

        void onSubCategoryFailed();

    }

    interface IPresenter {

        /**
         * orderPriority 1 = price and 2 = total sales; order true = ascending. Callers pass
         * (key, page, isCoupon, isTMall, orderPriority, isAsc).
         */
        void getGoodsByKey(String key, int pageNum, boolean hasCoupon, boolean hasTmall,
                           int orderPriority, boolean order);

        void getSubCategory(String id);

    }

}
