/*
 * Runs a paged goods search and loads a category's subcategories for a list screen, passing
 * results back to the attached view. getGoodsByKey builds the sort string with getSort and sends
 * it with the stored access token and a page size of 20. Each page goes to onDataList, and the end
 * state goes to onLoadSuccess. Each request's Subscription is handed to addSubscription.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.BaseObjectBean;
import com.zalredor.plant.bean.SubCategoryBean;
import com.zalredor.plant.bean.TkGoodsBean;
import com.zalredor.plant.contract.IGoodsListActContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.rx.RxSubscriber;
import com.zalredor.plant.utils.Utils;

import java.util.List;

import rx.Subscription;

public class GoodsListActPresenterImpl extends BasePresenter<IGoodsListActContract.IView> implements IGoodsListActContract.IPresenter {

    public GoodsListActPresenterImpl(IGoodsListActContract.IView view) {
        super.attachView(view);
    }

    @Override
    public void getGoodsByKey(String key, int pageNum, boolean hasCoupon,boolean hasTmall, int orderPriority, boolean order) {
        String sort=getSort(orderPriority, order);
        String accessToken= SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi().queryTbkGoodsGeneral(accessToken,pageNum, 20,hasTmall,hasCoupon,sort,key)
                .subscribe(new RxSubscriber<BaseObjectBean<List<TkGoodsBean>>>() {
                    // isCompleted is true only after a page came back with no items, as judged by
                    // Utils.isListNotEmpty. It is passed as the first argument of onLoadSuccess,
                    // and a non-empty page resets it to false.
                    boolean isCompleted=false;
                    // Set when onNext sees success false, so that onCompleted does not report a
                    // successful load after the failure was already reported.
                    boolean isRefused=false;
                    @Override
                    public void onCompleted() {
                        // A refusal was already reported from onNext.
                        if (!isRefused) {
                            getView().onLoadSuccess(isCompleted,true);
                        }
                    }
                    @Override
                    public void onNext(BaseObjectBean<List<TkGoodsBean>> superSearchBean) {
                        if(!superSearchBean.success){
                            // A refusal shows the server's code and message as a toast. It then
                            // reports a failed load with the current isCompleted, which is false
                            // unless an earlier onNext set it.
                            getView().showToast("errCode:"+superSearchBean.code+", "+superSearchBean.message);
                            getView().onLoadSuccess(isCompleted,false);
                            isRefused=true;
                        }else if(Utils.isListNotEmpty(superSearchBean.result)){
                            getView().onDataList(superSearchBean.result);
                            isCompleted=false;
                        }else {
                            isCompleted=true;
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // A transport error reports a failed load with whatever isCompleted has
                        // reached, and shows no toast.
                        getView().onLoadSuccess(isCompleted,false);
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void getSubCategory(String id) {
        // Asks for page 1 with 20 entries. Both callbacks run the BaseObjectObserver defaults
        // before notifying the view.
        Subscription subscription = RetrofitUtils.getSererApi().querySubcategory(id,1,20).subscribe(new
                BaseObjectObserver<List<SubCategoryBean>>(getView()) {
                    @Override
                    public void onSuccess(List<SubCategoryBean> bean) {
                        super.onSuccess(bean);
                        getView().onSubCategorySuccess(bean);
                    }

                    @Override
                    public void onWrong(int code, String desc) {
                        super.onWrong(code, desc);
                        getView().onSubCategoryFailed();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Maps the sort choice to the server's sort string: 1 sorts by price and 2 by total sales,
     * with currOrder true giving ascending and false descending. For example, getSort(2, false)
     * returns total_sales_des. Any other orderPriority, such as 0, leaves the empty string, which
     * is still sent in the query.
     */
    private String getSort(int orderPriority, boolean currOrder) {
        String sort="";
        switch (orderPriority) {
            case 1:
                if (currOrder)
                    sort="price_asc";
                else
                    sort="price_des";
                break;
            case 2:
                if (currOrder)
                    sort="total_sales_asc";
                else
                    sort="total_sales_des";
                break;
            default:
                break;
        }
        return sort;
    }
}
