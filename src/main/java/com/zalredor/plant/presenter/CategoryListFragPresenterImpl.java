/*
 * Loads the shops of one category id: queryCategory sends cid to queryShop and delivers the
 * resulting CategoryShopBean unchanged to onCategoryLoad.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.CategoryShopBean;
import com.zalredor.plant.contract.ICategoryListFragContract;
import com.zalredor.plant.http.RetrofitUtils;

import rx.Subscription;

/**
 * <pre>
 *   desc        : CategoryListFragPresenter 的实现类
 * </pre>
 */
public class CategoryListFragPresenterImpl extends BasePresenter<ICategoryListFragContract.IView>
                        implements ICategoryListFragContract.IPresenter {

    public CategoryListFragPresenterImpl(ICategoryListFragContract.IView view) {
        attachView(view);
    }

    @Override
    public void queryCategory(String cid) {
        // A single request for page 1 with a size of 100; nothing here asks for later pages, so
        // the view only receives this first page.
        Subscription subscription = RetrofitUtils.getSererApi().queryShop(cid,1,100)
                .subscribe(new BaseObjectObserver<CategoryShopBean>(getView()) {
                    @Override
                    public void onSuccess(CategoryShopBean bean) {
                        super.onSuccess(bean);
                        getView().onCategoryLoad(bean);
                    }
                });
        addSubscription(subscription);
    }
}
