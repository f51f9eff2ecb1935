/*
 * Background service that prefetches server data and stores it through SpfUtils: creation requests
 * hot-search titles and the category list, and every start command requests system configuration.
 * Each request goes through the API object from RetrofitUtils.getSererApi() and is consumed by an
 * RxSubscriber. That subscriber's onNext writes only when the response reports success with a
 * non-empty result list, so a failed or empty reply stores nothing new. onBind returns null, so
 * clients that bind get no interface.
 */
package com.zalredor.plant.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zalredor.plant.bean.BaseObjectBean;
import com.zalredor.plant.bean.CategoryBean;
import com.zalredor.plant.bean.ConfigurationBean;
import com.zalredor.plant.bean.HotSearch;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.rx.RxSubscriber;
import com.zalredor.plant.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AppInitService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate runs once per service instance, so these two fetches repeat only when the
        // service is recreated, unlike querySystemParam.
        getHotSearch();

        queryCategory();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Runs on every startService call, including repeats while the service is alive, so
        // configuration is requested again each time.
        querySystemParam();

        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 搜索热词
     */
    private void getHotSearch() {
        RetrofitUtils.getSererApi().hotSearch()
                .subscribe(new RxSubscriber<BaseObjectBean<List<HotSearch>>>() {
                    @Override
                    public void onNext(BaseObjectBean<List<HotSearch>> bean) {
                        if (bean.success && Utils.isListNotEmpty(bean.result)) {
                            ArrayList<String> list = new ArrayList<>(bean.result.size());
                            // Only the title of each entry is kept, in server order, and the list
                            // is sized to the result up front.
                            for (HotSearch hotSearch : bean.result) {
                                list.add(hotSearch.getTitle());
                            }
                            SpfUtils.getInstance().setHotSearchContent(list);
                        }
                    }
                });
    }

    private void queryCategory() {
        RetrofitUtils.getSererApi().queryCategory(1, 50)
                .subscribe(new RxSubscriber<BaseObjectBean<List<CategoryBean>>>() {
                    @Override
                    public void onNext(BaseObjectBean<List<CategoryBean>> listBaseObjectBean) {
                        if (listBaseObjectBean.success
                                && Utils.isListNotEmpty(listBaseObjectBean.result)) {
                            SpfUtils.getInstance().setCategoryList(listBaseObjectBean.result);
                        }
                    }
                });
    }


    private void querySystemParam() {
        RetrofitUtils.getSererApi().querySystemParam()
                .subscribe(new RxSubscriber<BaseObjectBean<List<ConfigurationBean>>>() {
                    @Override
                    public void onNext(BaseObjectBean<List<ConfigurationBean>> listBaseObjectBean) {
                        if (listBaseObjectBean.success
                                && Utils.isListNotEmpty(listBaseObjectBean.result)) {
                            SpfUtils.getInstance().setAppConfiguration(listBaseObjectBean.result);
                        }
                    }
                });
    }
}
