/*
 * Runs a keyword search for goods and routes the result by how many items come back. No items
 * gives a hint toast, exactly one opens that item's detail, and more than one goes to the list
 * screen as a JSON string. A loading dialog is shown before the request and hidden on either
 * completion or error. Unsuccessful responses and response exceptions become toasts.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.BaseObjectBean;
import com.zalredor.plant.bean.TkGoodsBean;
import com.zalredor.plant.contract.ISuperSearchActContract;
import com.zalredor.plant.http.CommonHandleResponse;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.rx.RxSubscriber;
import com.zalredor.plant.utils.LogUtils;
import com.zalredor.plant.utils.Utils;

import java.util.List;

import rx.Subscription;

public class SuperSearchActPresenterImpl extends BasePresenter<ISuperSearchActContract.ISuperSearchActView> implements ISuperSearchActContract.ISuperSearchActPresenter {

    public SuperSearchActPresenterImpl(ISuperSearchActContract.ISuperSearchActView view) {
        super();
        attachView(view);
    }

    @Override
    public void superSearch(String content) {
        // The dialog is hidden in both onCompleted and onError, because an Rx stream ends with
        // exactly one of those two terminal events.
        getView().showLoadingDialog("");

        String accessToken = SpfUtils.getInstance().getAccessToken();
        // Only content changes between searches; the other arguments are fixed. The access token
        // is read from SpfUtils on every call.
        Subscription subscription = RetrofitUtils.getSererApi().queryTbkGoodsGeneral(
                accessToken, 1, 20, false, false, null, content)
                .subscribe(new RxSubscriber<BaseObjectBean<List<TkGoodsBean>>>() {
                    @Override
                    public void onCompleted() {
                        getView().hideLoadingDialog();
                    }

                    @Override
                    public void onNext(BaseObjectBean<List<TkGoodsBean>> superSearchBean) {
                        // When success is true the method returns after routing the result, so the
                        // toasts below only run for unsuccessful responses.
                        if (superSearchBean.success) {
                            if (Utils.isListEmpty(superSearchBean.result)) {
                                getView().showToast("没有找到您要的宝贝，请换一个关键词试一试");
                            } else if (superSearchBean.result.size() == 1){
                                //如果只返回一个就显示宝贝详情
                                getView().onResultDetail(superSearchBean.result.get(0));
                            } else {
                                //多个就显示列表，以json字符串传递
                                String jsonString = Utils.convertObjectToJson(superSearchBean.result);
                                getView().onResultList(jsonString);
                            }
                            return;
                        }

                        // Code 9995 gets its own message. Any other failing code shows "errCode:"
                        // followed by the code and the server message, for example "errCode:12, "
                        // plus the message text.
                        if (superSearchBean.code == 9995) {
                            getView().showToast("宝贝已下架或非淘客宝贝，亲可以通过商品标题搜索同类宝贝");
                        } else {
                            getView().showToast("errCode:" + superSearchBean.code + ", " + superSearchBean.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().hideLoadingDialog();
                        LogUtils.e(e);
                        // Only ResponseException errors reach the user, as a toast with msg and
                        // code; any other error is only logged.
                        if (e instanceof CommonHandleResponse.ResponseException) {
                            CommonHandleResponse.ResponseException er = (CommonHandleResponse.ResponseException)e;
                            getView().showToast("msg:" + er.msg + ", code:" + er.code);
                        }
                    }
                });
        addSubscription(subscription);
    }
}
