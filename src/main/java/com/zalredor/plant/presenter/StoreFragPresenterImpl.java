/*
 * Loads a paged grocery goods list for today or tomorrow, and picks the date from the server's
 * clock instead of the device's. Each query first fetches the server time and saves it in
 * SpfUtils. It then formats the target day as yyyyMMdd and chains into the list request for that
 * day, 20 items per page. The observer passes each page to the view, then calls onLoaded to report
 * whether the list has ended and whether the load succeeded. Each subscription goes to the base
 * presenter through addSubscription.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.BaseObjectBean;
import com.zalredor.plant.bean.GroceryBean;
import com.zalredor.plant.contract.IStoreFragContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.utils.CalendarUtil;
import com.zalredor.plant.utils.Utils;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public class StoreFragPresenterImpl extends BasePresenter<IStoreFragContract.IView> implements
        IStoreFragContract.IPresenter {

    public StoreFragPresenterImpl(IStoreFragContract.IView view) {
        attachView(view);
    }

    @Override
    public void queryTodayGroceryGoodsList(final int pageNo) {
        // flatMap makes the list request wait for the server time, so the date is never taken
        // before that time arrives. If the time request fails, its error ends the chain and no
        // list request is made.
        Subscription subscription = RetrofitUtils.getSererApi()
                .getServerTime()
                .flatMap(new Func1<BaseObjectBean<Long>, Observable<BaseObjectBean<List<GroceryBean>>>>() {
                    @Override
                    public Observable<BaseObjectBean<List<GroceryBean>>> call(BaseObjectBean<Long> time) {
                        // 以服务器时间为准
                        SpfUtils.getInstance().setServerTime(time.result);
                        // The date string alone selects the day's goods, so the same pageNo can
                        // return a different list once the server's date changes.
                        String today = CalendarUtil.dateToString("yyyyMMdd", time.result);
                        return RetrofitUtils.getSererApi().queryGroceryGoodsList(pageNo, 20, today);
                    }
                })
                .subscribe(new BaseObjectObserver<List<GroceryBean>>(getView()) {

                    // Each request gets its own observer, so this flag starts false every time. It
                    // is only read later, in onCompleted or onWrong.
                    boolean isComplete;

                    @Override
                    public void onCompleted() {
                        getView().onLoaded(isComplete, true);
                    }

                    @Override
                    public void onSuccess(List<GroceryBean> beanList) {
                        super.onSuccess(beanList);
                        // A page shorter than 20 means there are no more pages. For example, 13
                        // items set the flag, while a full 20 leave it false so another page can
                        // still be requested.
                        if (Utils.isListEmpty(beanList) || beanList.size() < 20) {
                            isComplete = true;
                        }
                        getView().onListLoad(beanList);


                    }

                    @Override
                    public void onWrong(int code, String desc) {
                        super.onWrong(code, desc);
                        // After a server-side failure the view still gets onLoaded, with false for
                        // success and whatever the flag held at that point.
                        getView().onLoaded(isComplete, false);
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void queryTomorrowGroceryGoodsList(final int pageNo) {
        Subscription subscription = RetrofitUtils.getSererApi()
                .getServerTime()
                .flatMap(new Func1<BaseObjectBean<Long>, Observable<BaseObjectBean<List<GroceryBean>>>>() {
                    @Override
                    public Observable<BaseObjectBean<List<GroceryBean>>> call(BaseObjectBean<Long> time) {
                        // 以服务器时间为准，加一天得到明天的日期
                        SpfUtils.getInstance().setServerTime(time.result);
                        // 86400000 ms is 24 × 60 × 60 × 1000, which is one day. The formatted
                        // string is therefore the day after the server's current date; the rest
                        // matches the today query.
                        String tomorrow = CalendarUtil.dateToString("yyyyMMdd", time.result + 86400000L);
                        return RetrofitUtils.getSererApi().queryGroceryGoodsList(pageNo, 20, tomorrow);
                    }
                })
                .subscribe(new BaseObjectObserver<List<GroceryBean>>(getView()) {
                    boolean isComplete;

                    @Override
                    public void onCompleted() {
                        getView().onLoaded(isComplete, true);
                    }

                    @Override
                    public void onSuccess(List<GroceryBean> beanList) {
                        super.onSuccess(beanList);
                        if (Utils.isListEmpty(beanList) || beanList.size() < 20) {
                            isComplete = true;
                        }
                        getView().onListLoad(beanList);
                    }

                    @Override
                    public void onWrong(int code, String desc) {
                        super.onWrong(code, desc);
                        getView().onLoaded(isComplete, false);
                    }
                });
        addSubscription(subscription);
    }
}
