/*
 * Fetches the recommend screen's data through the server API from RetrofitUtils: banners, links,
 * selected goods by page, hot goods and an advert. Each request subscribes a BaseObjectObserver
 * built with the current view, passes successful data to the matching view callback, and registers
 * its Subscription with addSubscription. The constructor attaches the view, so getView() is set
 * before any request is made.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.LinkBean;
import com.zalredor.plant.bean.SelGoodsBean;
import com.zalredor.plant.contract.IRecommendFragContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.utils.Utils;

import java.util.List;

import rx.Subscription;

public class RecommendFragPresenterImpl extends BasePresenter<IRecommendFragContract.IView> implements IRecommendFragContract.IPresenter {
    public RecommendFragPresenterImpl(IRecommendFragContract.IView view) {
        attachView(view);
    }

    @Override
    public void queryBanner() {
        Subscription subscription = RetrofitUtils.getSererApi().queryBanner(1)
                .subscribe(new BaseObjectObserver<List<LinkBean>>(getView()) {
                    @Override
                    public void onSuccess(List<LinkBean> data) {
                        super.onSuccess(data);
                        getView().onBannerLoad(data);
                    }
                });

        addSubscription(subscription);
    }

    @Override
    public void queryLink() {
        Subscription subscription = RetrofitUtils.getSererApi().queryLink(1)
                .subscribe(new BaseObjectObserver<List<LinkBean>>(getView()) {
                    @Override
                    public void onSuccess(List<LinkBean> data) {
                        super.onSuccess(data);
                        getView().onBrandLoad(data);
                    }
                });

        addSubscription(subscription);
    }

    @Override
    public void getSelectGoods(int page) {
        // Selected goods are requested 20 per page with the stored access token.
        final String accessToken = SpfUtils.getInstance().getAccessToken();

        Subscription subscription = RetrofitUtils.getSererApi().querySelectedGoods(accessToken, page, 20)
                .subscribe(new BaseObjectObserver<List<SelGoodsBean>>(getView()) {
                    // Set from the last successful answer, where an empty page marks the end of
                    // the list. Example: if page 3 returns no items this becomes true, and
                    // onDataLoaded reports the list as completed.
                    private boolean isCompleted = false;// 用来标记，是否列表末尾了

                    @Override
                    public void onSuccess(List<SelGoodsBean> data) {
                        super.onSuccess(data);
                        // The view receives the items before the flag is updated; the flag is only
                        // read later, in onWrong and onCompleted.
                        getView().onDataList(data);
                        isCompleted = Utils.isListEmpty(data);
                    }

                    @Override
                    public void onWrong(int wrongCode, String msg) {
                        super.onWrong(wrongCode, msg);
                        // A failure still tells the view to finish loading, with isSuccess false,
                        // and passes on the end-of-list flag as it stands.
                        getView().onDataLoaded(isCompleted, false);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        getView().onDataLoaded(isCompleted, true);
                    }
                });

        addSubscription(subscription);
    }

    @Override
    public void getHotGoods() {
        Subscription subscription = RetrofitUtils.getSererApi().queryHotGoods(1, 20)
                .subscribe(new BaseObjectObserver<List<SelGoodsBean>>(getView()) {
                    @Override
                    public void onSuccess(List<SelGoodsBean> data) {
                        super.onSuccess(data);
                        getView().onHotGoodsList(data);
                    }
                });

        addSubscription(subscription);
    }

    @Override
    public void queryAdvert() {
        // A different advert type number is sent for VIP users than for other users.
        boolean vip = UserManager.getInstance().isVip();
        Subscription subscription = RetrofitUtils.getSererApi().queryAdvert(vip ? 4 : 1)
                .subscribe(new BaseObjectObserver<LinkBean>(getView()) {
                    @Override
                    public void onSuccess(LinkBean data) {
                        super.onSuccess(data);
                        getView().onAdvertFetch(data);
                    }
                });

        addSubscription(subscription);
    }
}
