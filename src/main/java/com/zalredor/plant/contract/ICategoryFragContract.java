/*
 * Links the category fragment's queryCategory request, which takes no paging argument, to
 * onCategoryLoad, which gets the whole list in one call.
 */
package com.zalredor.plant.contract;

import com.zalredor.plant.base.IBaseView;
import com.zalredor.plant.bean.CategoryBean;

import java.util.List;

public interface ICategoryFragContract {

    interface IView extends IBaseView {

        void onCategoryLoad(List<CategoryBean> list);

    }

    interface IPresenter {

        void queryCategory();

    }

}
