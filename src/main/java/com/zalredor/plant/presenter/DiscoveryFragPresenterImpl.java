/*
 * Supplies the discovery home page with the advert link, the member hot-selling goods, the paged
 * highest-rebate goods and the grocery list for the server's current day. Each public method makes
 * its own request and registers it with addSubscription, so they can be called in any order. Only
 * queryMemRebateGoods pages and reports end-of-list state through onDataLoaded. Only
 * queryGroceryGoodsList chains two requests, fetching the server time first and storing it.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.BaseObjectBean;
import com.zalredor.plant.bean.GroceryBean;
import com.zalredor.plant.bean.LinkBean;
import com.zalredor.plant.bean.SelGoodsBean;
import com.zalredor.plant.bean.VipHotGoodsBean;
import com.zalredor.plant.contract.IDiscoveryFragContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.utils.CalendarUtil;
import com.zalredor.plant.utils.Utils;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * <pre>
 *   desc        : DISCOVERY 主页面的Presenter层实现类
 * </pre>
 */
public class DiscoveryFragPresenterImpl extends BasePresenter<IDiscoveryFragContract.IView>
                        implements IDiscoveryFragContract.IPresenter {

    public DiscoveryFragPresenterImpl(IDiscoveryFragContract.IView view) {
        attachView(view);
    }

    /**
     * 查询首页广告链接
     */
    @Override
    public void queryAdvert() {
        // The advert argument depends on membership, 5 when UserManager reports a VIP and 2
        // otherwise, so membership must be known before this call.
        boolean isVip = UserManager.getInstance().isVip();
        Subscription subscription = RetrofitUtils.getSererApi()
                .queryAdvert(isVip ? 5 : 2)
                .subscribe(new BaseObjectObserver<LinkBean>(getView()) {
                    @Override
                    public void onSuccess(LinkBean bean) {
                        super.onSuccess(bean);
                        getView().onAdvertFetch(bean);
                    }
                });
        addSubscription(subscription);
    }

    /**
     * 查询会员时代热卖商品列表
     */
    @Override
    public void queryMemHotGoods() {
        // Fixed page 1 of 20 items; this list is not paged and reports no end-of-list state.
        Subscription subscription = RetrofitUtils.getSererApi().queryMemHotGoods(1, 20)
                .subscribe(new BaseObjectObserver<List<VipHotGoodsBean>>(getView()){
                    @Override
                    public void onSuccess(List<VipHotGoodsBean> list) {
                        super.onSuccess(list);
                        getView().onVipHotGoods(list);
                    }
                });
        addSubscription(subscription);
    }

    /**
     * 查询会员时代最高返利商品列表
     */
    @Override
    public void queryMemRebateGoods(int pageNo) {
        String accessToken = SpfUtils.getInstance().getAccessToken();
        // Unlike the hot-goods request, this one carries the access token and a caller-supplied
        // page number, with 20 items per page.
        Subscription subscription = RetrofitUtils.getSererApi()
                .queryMemRebateGoods(accessToken, pageNo, 20)
                .subscribe(new BaseObjectObserver<List<SelGoodsBean>>(getView()) {

                    // A new observer is made for each page request, so this flag only reflects the
                    // page asked for in this call.
                    private boolean isCompleted = false;

                    @Override
                    public void onSuccess(List<SelGoodsBean> list) {
                        super.onSuccess(list);
                        getView().onVipRebateGoods(list);
                        // The flag is set after the view has the list, so an empty page is still
                        // delivered to onVipRebateGoods before onDataLoaded reports the end.
                        isCompleted = Utils.isListEmpty(list);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        getView().onDataLoaded(isCompleted, true);
                    }

                    @Override
                    public void onWrong(int code, String message) {
                        // For 2902, super.onWrong is skipped, so the inherited error handling
                        // never runs, and the view gets onDataLoaded(true, true), the same as a
                        // successful last page.
                        if (code == 2902) {
                            // 错误码 2902 视为已滑到底部，不提示错误
                            isCompleted = true;
                            getView().onDataLoaded(isCompleted, true);
                        } else {
                            // Every other code runs the inherited handling and reports failure
                            // with the end flag unchanged, normally false.
                            super.onWrong(code, message);
                            getView().onDataLoaded(isCompleted, false);
                        }
                    }
                });
        addSubscription(subscription);
    }

    /**
     * 查询超划算超市列表（按服务器当天日期）
     */
    @Override
    public void queryGroceryGoodsList() {

        // The two requests run in sequence: the grocery query waits for the server time, and its
        // date comes from that time, not from the device clock.
        Subscription subscription = RetrofitUtils.getSererApi().getServerTime()
                .flatMap(new Func1<BaseObjectBean<Long>, Observable<BaseObjectBean<List<GroceryBean>>>>() {
                    @Override
                    public Observable<BaseObjectBean<List<GroceryBean>>> call(BaseObjectBean<Long> time) {
                        // The server time is stored before the date is derived, so it stays saved
                        // even if the grocery request fails afterwards.
                        SpfUtils.getInstance().setServerTime(time.result);
                        // The pattern yields an eight-digit year, month and day string, which is
                        // the only date information sent to the grocery query.
                        String today = CalendarUtil.dateToString("yyyyMMdd", time.result);
                        // Only page 1 with up to 20 grocery items for that day is requested.
                        return RetrofitUtils.getSererApi().queryGroceryGoodsList(1, 20, today);
                    }
                })
                .subscribe(new BaseObjectObserver<List<GroceryBean>>(getView()) {
                    @Override
                    public void onSuccess(List<GroceryBean> beanList) {
                        super.onSuccess(beanList);
                        getView().onGroceryLoad(beanList);
                    }
                });
        addSubscription(subscription);
    }

}
