/*
 * Drives checkout for a grocery order in two steps. First, preorder sends goods, coupon and coin
 * choices and hands the PreorderBean to the view. Then orderPay takes an order number, gets a
 * payment string from the server and runs it through the Alipay PayTask. The PayTask call runs on
 * a new thread, and the result is switched back to the Android main thread before the view hides
 * its loading dialog and gets onPayResult.
 */
package com.zalredor.plant.presenter;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.BaseObjectBean;
import com.zalredor.plant.bean.PreorderBean;
import com.zalredor.plant.contract.IGroceryPayActContract;
import com.zalredor.plant.http.CommonHandleResponse;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.rx.RxSubscriber;
import com.zalredor.plant.utils.AliPayUtils.PayResult;

import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GroceryPayActPresenterImpl extends BasePresenter<IGroceryPayActContract.IView> implements IGroceryPayActContract.IPresenter {

    public GroceryPayActPresenterImpl(IGroceryPayActContract.IView view) {
        attachView(view);
    }

    @Override
    public void preorder(String id, String goodsUuid, String couponId, int coin) {
        String token= SpfUtils.getInstance().getAccessToken();
        // The coupon id and coin count are forwarded unchanged. Failures are left to the
        // BaseObjectObserver defaults.
        Subscription subscription=RetrofitUtils.getSererApi().preorder(token,id,goodsUuid,couponId,coin)
                .subscribe(new BaseObjectObserver<PreorderBean>(getView()) {
                    @Override
                    public void onSuccess(PreorderBean bean) {
                        super.onSuccess(bean);
                        getView().onPreorder(bean);
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void orderPay(String orderNo) {
        String token= SpfUtils.getInstance().getAccessToken();
        // observeOn(Schedulers.newThread()) moves both map steps onto a new thread, so payV2 does
        // not run on the thread that delivered the server response.
        Subscription subscription=RetrofitUtils.getSererApi().orderPay(token,orderNo,1)
                .observeOn(Schedulers.newThread())
                .map(new Func1<BaseObjectBean<String>, Map<String, String>>() {
                    @Override
                    public Map<String, String> call(BaseObjectBean<String> orderInfo) {
                        // 构造PayTask 对象
                        PayTask alipay= new PayTask(getView().getContext());

                        // A refusal by the server goes to onError instead of to the payment.
                        return alipay.payV2(CommonHandleResponse.handle(orderInfo), true);
                    }
                })
                .map(new Func1<Map<String,String>, PayResult>() {
                    @Override
                    public PayResult call(Map<String,String> stringStringMap) {
                        // Wraps the map returned by payV2 so that onNext can read the status and
                        // result text from it.
                        return new PayResult(stringStringMap);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<PayResult>(){
                    @Override
                    public void onError(Throwable e) {
                        // The dialog is hidden on both error paths. A ResponseException from
                        // CommonHandleResponse shows the server's own message, and any other
                        // throwable shows the generic network-failure text.
                        getView().hideLoadingDialog();
                        getView().showToast(e instanceof CommonHandleResponse.ResponseException
                                ? ((CommonHandleResponse.ResponseException) e).msg : "网络连接失败，请稍后重试");
                    }
                    @Override
                    public void onNext(PayResult payResult) {
                        getView().hideLoadingDialog();

                        // resultInfo starts as the SDK's result text and is replaced only for
                        // status 6001. Any other failing status therefore shows the SDK's own text
                        // in onPayResult.
                        String resultInfo= payResult.getResult();
                        String resultStatus= payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            getView().onPayResult(true,"");
                        } else {
                            // 判断resultStatus 为非9000则代表可能支付失败
                            // 6001——用户中途取消
                            if (TextUtils.equals(resultStatus, "6001")) {
                                resultInfo="支付已取消";
                            }
                            getView().onPayResult(false,resultInfo);
                        }
                    }
                });
        addSubscription(subscription);
    }
}
