/*
 * Handles the two server calls of the goods detail screen: turning a goods link or id into a
 * rebate link, and registering a Taobao authorization. Both read the stored access token at call
 * time and report through their own view callbacks. Only the authorization call tells the view
 * about a failure.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.TkConvertBean;
import com.zalredor.plant.contract.IGoodsDetailActContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;

import rx.Subscription;

/**
 * <pre>
 *   desc        : 商品详情页的 Presenter层 的实现类
 * </pre>
 */
public class GoodsDetailActPresenterImpl extends BasePresenter<IGoodsDetailActContract.IView>
                        implements IGoodsDetailActContract.IPresenter {

    public GoodsDetailActPresenterImpl(IGoodsDetailActContract.IView view) {
        attachView(view);
    }

    // 服务器错误码 9995 - 非淘客商品
    private static final int ERR_CODE_NOT_TK_GOODS = 9995;

    /**
     * 获取返利商品的链接
     * @param urlOrNumIID  商品链接或者商品ID
     */
    @Override
    public void getRebateGoods(String urlOrNumIID) {
        String accessToken = SpfUtils.getInstance().getAccessToken();
        // urlOrNumIID is sent as given, whether it is a link or an item id; no parsing or checking
        // happens here.
        Subscription subscription = RetrofitUtils.getSererApi().tbkConvertUrl(accessToken, urlOrNumIID)
                .subscribe(new BaseObjectObserver<TkConvertBean>(getView()){
                    @Override
                    public void onSuccess(TkConvertBean beanUrl) {
                        super.onSuccess(beanUrl);
                        // The converted url and the pid both go to the view; if the conversion
                        // fails, only the inherited onWrong runs and no rebate callback fires.
                        getView().onGetRebateGoods(beanUrl.getUrl(), beanUrl.getPid());
                    }
                });
        addSubscription(subscription);
    }

    /**
     *  淘宝授权
     * @param openId          淘宝授权的 openId
     * @param tbId            淘宝授权信息
     */
    @Override
    public void tbAuthLogin(String openId, String tbId) {
        String accessToken = SpfUtils.getInstance().getAccessToken();
        Subscription subscription = RetrofitUtils.getSererApi().taobaoAuth(accessToken, openId, tbId)
                .subscribe(new BaseObjectObserver<Object>(getView()){
                    @Override
                    public void onSuccess(Object object) {
                        super.onSuccess(object);
                        getView().onTBAuthLoginSuccess();
                    }

                    @Override
                    public void onWrong(int code, String message) {
                        // The inherited error handling runs first, then onTBAuthLoginFailed, so
                        // the view hears of every failure whatever the error code.
                        super.onWrong(code, message);
                        getView().onTBAuthLoginFailed();
                    }
                });
        addSubscription(subscription);
    }
}
