/*
 * Fetches the goods categories for the category fragment, caches them in SpfUtils, and then passes
 * them to onCategoryLoad; the subscription is registered with addSubscription.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.CategoryBean;
import com.zalredor.plant.contract.ICategoryFragContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;

import java.util.List;

import rx.Subscription;

/**
 * <pre>
 *   desc        : CategoryFragPresenter 的实现类
 * </pre>
 */
public class CategoryFragPresenterImpl extends BasePresenter<ICategoryFragContract.IView>
                        implements ICategoryFragContract.IPresenter {

    public CategoryFragPresenterImpl(ICategoryFragContract.IView view) {
        attachView(view);
    }

    @Override
    public void queryCategory() {
        // Only page 1 with a size of 50 is requested, and there is no paging here.
        Subscription subscription = RetrofitUtils.getSererApi().queryCategory(1,50)
                .subscribe(new BaseObjectObserver<List<CategoryBean>>(getView()) {
                    @Override
                    public void onSuccess(List<CategoryBean> list) {
                        super.onSuccess(list);
                        // The list is cached before the view is notified, so code that reads the
                        // cached categories from inside onCategoryLoad sees the new list.
                        SpfUtils.getInstance().setCategoryList(list);
                        getView().onCategoryLoad(list);
                    }
                });
        addSubscription(subscription);
    }
}
