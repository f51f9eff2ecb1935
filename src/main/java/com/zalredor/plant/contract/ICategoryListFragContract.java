package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.CategoryShopBean;

public interface ICategoryListFragContract {

    interface IView extends IBaseView {

        void onCategoryLoad(CategoryShopBean data);

    }

    interface IPresenter {

        /**
         * cid is CategoryBean.getId(). It has the same name as ICategoryFragContract's query but
         * takes an argument.
         */
        void queryCategory(String cid);

    }

}
