/*
 * Fetches the picture content of a goods item's detail as a single string and passes it to
 * onDetailPicList; error messages are always blanked.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.contract.IGoodsDetailSecFragContract;
import com.zalredor.plant.http.RetrofitUtils;

import rx.Subscription;

/**
 * <pre>
 *   desc        : 商品详情页的 Presenter层 的实现类
 * </pre>
 */
public class GoodsDetailSecFragPresenterImpl extends BasePresenter<IGoodsDetailSecFragContract.IView>
                        implements IGoodsDetailSecFragContract.IPresenter {

    public GoodsDetailSecFragPresenterImpl(IGoodsDetailSecFragContract.IView view) {
        attachView(view);
    }

    // 服务器错误码 9995 - 非淘客商品
    private static final int ERR_CODE_NOT_TK_GOODS = 9995;

    /**
     * 请求商品详情的图片列表
     * @param goodsId  商品id 或者 商品链接
     */
    @Override
    public void queryGoodsPicList(String goodsId) {

        // goodsId goes to queryTbkGoodsDetail as given, and the result comes back as one String
        // rather than a list, so the view must handle splitting it.
        Subscription subscription = RetrofitUtils.getSererApi().queryTbkGoodsDetail(goodsId)
                .subscribe(new BaseObjectObserver<String>(getView()){
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        getView().onDetailPicList(s);
                    }

                    @Override
                    public void onWrong(int code, String message) {
                        // Every error code has its message cleared, not only 9995, so the
                        // inherited handling runs with no text and the view receives no callback
                        // on failure.
                        message = "";
                        super.onWrong(code, message);
                    }
                });
        addSubscription(subscription);
    }
}
