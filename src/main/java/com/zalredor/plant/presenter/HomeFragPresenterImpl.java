/*
 * Feeds the home screen with banner and brand links, a paged list of selected goods, hot goods, an
 * advert chosen by membership and an unread-message flag. Each method starts its own request,
 * passes the result to a separate view callback and registers the Subscription, so the calls are
 * independent and can run in any order. Only the selected goods and unread count requests send the
 * stored access token. The unread count request is skipped when no token is stored.
 */
package com.zalredor.plant.presenter;

import android.text.TextUtils;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.LinkBean;
import com.zalredor.plant.bean.SelGoodsBean;
import com.zalredor.plant.contract.IHomeFragContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.utils.Utils;

import java.util.List;

import rx.Subscription;

public class HomeFragPresenterImpl extends BasePresenter<IHomeFragContract.IView> implements IHomeFragContract.IPresenter {
    public HomeFragPresenterImpl(IHomeFragContract.IView view) {
        attachView(view);
    }

    @Override
    public void queryBanner() {
        // queryBanner and queryLink both send the argument 1. Their results go to different
        // callbacks, onBannerLoad and onBrandLoad.
        Subscription subscription = RetrofitUtils.getSererApi().queryBanner(1)
                .subscribe(new BaseObjectObserver<List<LinkBean>>(getView()) {
                    @Override
                    public void onSuccess(List<LinkBean> bean) {
                        super.onSuccess(bean);
                        getView().onBannerLoad(bean);
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void queryLink() {
        Subscription subscription = RetrofitUtils.getSererApi().queryLink(1)
                .subscribe(new BaseObjectObserver<List<LinkBean>>(getView()) {
                    @Override
                    public void onSuccess(List<LinkBean> bean) {
                        super.onSuccess(bean);
                        getView().onBrandLoad(bean);
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void getSelectGoods(int pageNum) {

        String accessToken= SpfUtils.getInstance().getAccessToken();
        // Pages hold 20 items, and pageNum is forwarded unchanged.
        Subscription subscription=RetrofitUtils.getSererApi().querySelectedGoods(accessToken,
                pageNum,20)
                .subscribe(new BaseObjectObserver<List<SelGoodsBean>>(getView()) {
                    // isCompleted becomes true when a page arrives empty or null, per
                    // Utils.isListEmpty. onWrong passes it to onDataLoaded with false, and
                    // onCompleted passes it with true.
                    boolean isCompleted=false;
                    @Override
                    public void onSuccess(List<SelGoodsBean> bean) {
                        super.onSuccess(bean);
                        // The view receives the list before isCompleted is updated, even when the
                        // list is empty.
                        getView().onDataList(bean);
                        isCompleted=Utils.isListEmpty(bean);
                    }

                    @Override
                    public void onWrong(int code, String desc) {
                        super.onWrong(code, desc);
                        getView().onDataLoaded(isCompleted,false);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        getView().onDataLoaded(isCompleted,true);
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void getHotGoods() {

        // Hot goods always request the first page of 20, so this call does no paging.
        Subscription subscription=RetrofitUtils.getSererApi().queryHotGoods(1, 20)
                .subscribe(new BaseObjectObserver<List<SelGoodsBean>>(getView()) {
                    @Override
                    public void onSuccess(List<SelGoodsBean> bean) {
                        super.onSuccess(bean);
                        getView().onHotGoodsList(bean);
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void queryAdvert() {
        boolean isVip= UserManager.getInstance().isVip();
        // Members request advert 4, and everyone else requests advert 1.
        Subscription subscription=RetrofitUtils.getSererApi().queryAdvert(isVip?4:1)
                .subscribe(new BaseObjectObserver<LinkBean>(getView()) {
                    @Override
                    public void onSuccess(LinkBean bean) {
                        super.onSuccess(bean);
                        getView().onAdvertFetch(bean);
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void countUnreadMessage() {
        String token= SpfUtils.getInstance().getAccessToken();
        // With no stored token the request is not sent and the view is not called, so the unread
        // indicator is left as it was.
        if(TextUtils.isEmpty(token))
            return;
        Subscription subscription=RetrofitUtils.getSererApi().countUnreadMessage(token)
                .subscribe(new BaseObjectObserver<Integer>(getView()) {
                    @Override
                    public void onSuccess(Integer count) {
                        super.onSuccess(count);
                        // A null or zero count becomes false. For example, a count of 3 gives
                        // true.
                        getView().onUnreadMsgCount(count!=null && count>0);
                    }
                });
        addSubscription(subscription);
    }
}
