/*
 * Binds an Alipay account for the user whose access token is stored, and fetches the SMS code that
 * the binding needs. The expected order is fetchPhoneCode first, whose onFetchCode callback hands
 * the view an sms id and a verify code, then bindAliPayAccount with those two values.
 * bindAliPayAccount reads the access token and the phone number from SpfUtils instead of taking
 * them as arguments. On success it caches the name and the account locally.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.SmsCodeBean;
import com.zalredor.plant.contract.IAliBindActContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.preferences.SpfUtils;

import rx.Subscription;

/**
 * <pre>
 *   desc        : 支付宝 Presenter 层的实现类
 * </pre>
 */
public class AliBindActPresenterImpl extends BasePresenter<IAliBindActContract.IAliBindActView>
                            implements IAliBindActContract.IAliBindActPresenter {

    public AliBindActPresenterImpl(IAliBindActContract.IAliBindActView view) {
        attachView(view);
    }

    /**
     * 绑定支付宝账号
     * @param name            支付宝用户真实名称
     * @param aliPayAccount   支付宝账号
     * @param idCardNo        身份证号
     * @param smsId           请求发送短信获取的id
     * @param code            请求发送短信获取的verifyCode
     */
    @Override
    public void bindAliPayAccount(final String name, final String aliPayAccount,
                                  String idCardNo, String smsId, String code) {
        // The phone sent with the bind request is the one stored in preferences, not the
        // phoneNumber given to fetchPhoneCode; nothing here carries that number over.
        String accessToken = SpfUtils.getInstance().getAccessToken();
        String phone = SpfUtils.getInstance().getUserPhoneNum();
        // The server call takes token, name, account, ID card, phone, code, smsId, so smsId and
        // code appear in the opposite order from this method's own parameters.
        Subscription subscription = RetrofitUtils.getSererApi()
                .bindAliPayAccount(accessToken, name,
                        aliPayAccount, idCardNo, phone, code, smsId)
                .subscribe(new BaseObjectObserver<Object>(getView()){
                    @Override
                    public void onSuccess(Object object) {
                        super.onSuccess(object);
                        // The local copies are written only after the server accepts the bind and
                        // before the view is notified, so onBindSuccess can already read the new
                        // values from SpfUtils.
                        SpfUtils.getInstance().setAliPayName(name);
                        SpfUtils.getInstance().setAliPayAccount(aliPayAccount);
                        getView().onBindSuccess();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * 请求短信的验证码
     * @param phoneNumber 手机号
     */
    @Override
    public void fetchPhoneCode(String phoneNumber) {
        Subscription subscription = RetrofitUtils.getSererApi().sendSmsCode(phoneNumber)
                .subscribe(new BaseObjectObserver<SmsCodeBean>(getView()){
                    @Override
                    public void onSuccess(SmsCodeBean smsCodeBean) {
                        super.onSuccess(smsCodeBean);
                        // The id and verifyCode from the response go back to the view, which later
                        // passes them as smsId and code to bindAliPayAccount.
                        getView().onFetchCode(smsCodeBean.getId(), smsCodeBean.getVerifyCode());
                    }
                });
        addSubscription(subscription);
    }
}
