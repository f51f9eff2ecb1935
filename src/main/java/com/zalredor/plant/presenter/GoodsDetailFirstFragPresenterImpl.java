/*
 * Loads the main details of one goods item and then the shop that sells it. queryGoodsDetail
 * searches by goodsId, shows the first match, and only then calls queryTbkShop with that item's
 * nick. queryTbkShop picks the shop whose title equals the nick. Both the no-result case and a
 * 9995 error end in onNoGoods.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.TBShopBean;
import com.zalredor.plant.bean.TkGoodsBean;
import com.zalredor.plant.contract.IGoodsDetailFirstFragContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.utils.Utils;

import java.util.List;

import rx.Subscription;

/**
 * <pre>
 *   desc        : 商品详情页的 Presenter层 的实现类
 * </pre>
 */
public class GoodsDetailFirstFragPresenterImpl extends BasePresenter<IGoodsDetailFirstFragContract.IView>
                        implements IGoodsDetailFirstFragContract.IPresenter {

    public GoodsDetailFirstFragPresenterImpl(IGoodsDetailFirstFragContract.IView view) {
        attachView(view);
    }

    /**
     * 请求商品的详情（主要信息界面第一页的详情）
     * @param goodsId  商品id 或者 商品链接
     */
    @Override
    public void queryGoodsDetail(String goodsId) {

        String accessToken = SpfUtils.getInstance().getAccessToken();
        // A general goods search for page 1 of up to 20, with two false flags and an empty string,
        // keyed by goodsId; only its first result is used.
        Subscription subscription = RetrofitUtils.getSererApi()
                .queryTbkGoodsGeneral(accessToken, 1, 20, false, false, "", goodsId)
                .subscribe(new BaseObjectObserver<List<TkGoodsBean>>(getView()){
                    @Override
                    public void onSuccess(List<TkGoodsBean> list) {
                        super.onSuccess(list);
                        if (Utils.isListNotEmpty(list)) {    // 商品存在
                            // The first result is taken as the item, and the shop query starts
                            // only after onDetailLoad, so there is never a shop request without a
                            // loaded detail.
                            TkGoodsBean bean = list.get(0);
                            getView().onDetailLoad(bean);
                            // 根据 上面的商品信息的 店铺名称去，请求店铺信息
                            queryTbkShop(bean.getNick());
                        } else {
                            getView().onNoGoods();
                        }
                    }

                    @Override
                    public void onWrong(int code, String message) {
                        // 9995：非淘客商品，不提示错误信息
                        if (code == 9995) {
                            getView().onNoGoods();
                            // Blanking the message still lets the inherited handling run for 9995,
                            // but with no text to show; every other code keeps the server message.
                            message = "";
                        }
                        super.onWrong(code, message);
                    }
                });
        addSubscription(subscription);
    }

    /**
     * 通过商品返回的店铺名称，再次获取店铺信息
     */
    private void queryTbkShop(final String nick) {

        // Searches shops by nick on page 1 of up to 20; nick is final because the observer below
        // compares each title against it.
        Subscription subscription = RetrofitUtils.getSererApi().queryTbkShop(1, 20, nick)
                .subscribe(new BaseObjectObserver<List<TBShopBean>>(getView()) {
                    @Override
                    public void onSuccess(List<TBShopBean> list) {
                        super.onSuccess(list);
                        if (!Utils.isListEmpty(list)) {
                            // The scan stops at the first title equal to the nick: with the titles
                            // B, A, A and the nick A, the second entry is sent and the third is
                            // ignored.
                            for (TBShopBean bean: list) {
                                // 取店铺名称与商品店铺名称一致的第一个
                                if (bean.getShopTitle().equals(nick)) {
                                    getView().onShopLoad(bean);
                                    return;
                                }
                            }
                        }
                        // No shop of that name: the view is told there is none.
                        getView().onShopLoad(null);
                    }
                });
        addSubscription(subscription);
    }

}
