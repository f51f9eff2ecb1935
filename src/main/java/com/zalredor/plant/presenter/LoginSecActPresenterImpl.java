/*
 * Handles phone login and registration by SMS code. fetchPhoneCode returns the SMS id and code to
 * the view. login or register then send them with the phone number and the device id, which is
 * encrypted with a key read from string resources. Both end in onLoginSuccess, which stores the
 * user id, token and phone number, then fetches the user info with the new token, and only
 * afterwards tells the view that the login finished.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.R;
import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.bean.LoginBean;
import com.zalredor.plant.bean.SmsCodeBean;
import com.zalredor.plant.bean.UserInfoBean;
import com.zalredor.plant.contract.ILoginSecActContract;
import com.zalredor.plant.http.RetrofitUtils;
import com.zalredor.plant.manager.DeviceManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.utils.AesUtils;

import rx.Subscription;

public class LoginSecActPresenterImpl extends BasePresenter<ILoginSecActContract.ILoginSecActView> implements ILoginSecActContract.ILoginSecActPresenter {

    /**
     * Read once in the constructor through the given view's context. It encrypts the device id for
     * both login and register.
     */
    private String key;

    public LoginSecActPresenterImpl(ILoginSecActContract.ILoginSecActView view) {
        attachView(view);
        key=view.getContext().getString(R.string.did_aes_key);
    }

    @Override
    public void fetchPhoneCode(String phoneNum) {
        Subscription subscription= RetrofitUtils.getSererApi().sendSmsCode(phoneNum).subscribe(
                new BaseObjectObserver<SmsCodeBean>(getView()){
                    @Override
                    public void onSuccess(SmsCodeBean bean) {
                        super.onSuccess(bean);
                        // The view gets both the SMS id and the verify code from the response.
                        // login and register take that id as smsId.
                        getView().onFetchCode(bean.getId(),bean.getVerifyCode());
                    }
                }
        );
        addSubscription(subscription);
    }

    @Override
    public void login(String phone, String smsId, String smsCode) {
        String did= DeviceManager.getInstance(getView().getContext()).getDid();
        String desDid= AesUtils.encryptAES(key,did);
        // login also sends the stored client id, while register does not.
        String cid= SpfUtils.getInstance().getGetuiClientId();
        Subscription subscription=RetrofitUtils.getSererApi().login(phone, smsId, smsCode,cid, desDid)
                .subscribe(new BaseObjectObserver<LoginBean>(getView()) {
                    @Override
                    public void onSuccess(LoginBean bean) {
                        super.onSuccess(bean);
                        onLoginSuccess(bean);
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void register(String phone, String inviteCode, String smsId, String smsCode) {
        String did= DeviceManager.getInstance(getView().getContext()).getDid();
        String desDid= AesUtils.encryptAES(key,did);
        Subscription subscription=RetrofitUtils.getSererApi().regist(phone, smsId, smsCode,inviteCode, desDid)
                .subscribe(new BaseObjectObserver<LoginBean>(getView()) {
                    @Override
                    public void onSuccess(LoginBean bean) {
                        super.onSuccess(bean);
                        onLoginSuccess(bean);
                    }
                });
        addSubscription(subscription);
    }

    private void onLoginSuccess(final LoginBean bean) {
        // These values are written before the user info request is sent, so the token is stored
        // whether or not that request succeeds.
        SpfUtils.getInstance().setLoginedUserId(bean.getId());
        SpfUtils.getInstance().setAccessToken(bean.getToken());
        SpfUtils.getInstance().setUserPhoneNum(bean.getPhone());
        // The user info is stored before the login closes, so the screens that read it right
        // after (the alliance and membership headers) find it. Without it the login still ends.
        Subscription subscription = RetrofitUtils.getSererApi().queryUserInfo(bean.getToken())
                .subscribe(new BaseObjectObserver<UserInfoBean>(null) {
                    @Override
                    public void onSuccess(UserInfoBean info) {
                        SpfUtils.getInstance().setUserInfo(info);
                        // getIsNew() equal to 1 is passed as true and any other value as false.
                        // onWrong sends the same flag.
                        getView().onLoginSuccess(bean.getIsNew() == 1);
                    }

                    @Override
                    public void onWrong(int code, String message) {
                        getView().onLoginSuccess(bean.getIsNew() == 1);
                    }
                });
        addSubscription(subscription);
    }
}
