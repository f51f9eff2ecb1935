/*
 * Checks whether a phone number is registered and reports the answer to the view as a boolean.
 */
package com.zalredor.plant.presenter;

import com.zalredor.plant.base.BaseObjectObserver;
import com.zalredor.plant.base.BasePresenter;
import com.zalredor.plant.contract.ILoginActContract;
import com.zalredor.plant.http.RetrofitUtils;

import rx.Subscription;

public class LoginActPresenterImpl extends BasePresenter<ILoginActContract.ILoginActView> implements ILoginActContract.ILoginActPresenter {
    public LoginActPresenterImpl(ILoginActContract.ILoginActView view) {
        attachView(view);
    }

    @Override
    public void checkRegister(String phone) {
        Subscription subscription= RetrofitUtils.getSererApi().checkRegistPhone(phone).subscribe(
                new BaseObjectObserver<Object>(getView()){

                    @Override
                    public void onWrong(int code, String desc) {
                        // Error code 2021 is handled as an answer rather than a failure: the
                        // loading dialog is hidden and onCheck(false) is reported. Every other
                        // code goes to the default onWrong handling.
                        if(code==2021){
                            getView().hideLoadingDialog();
                            getView().onCheck(false);
                        }else{
                            super.onWrong(code, desc);
                        }
                    }
                    @Override
                    public void onSuccess(Object s) {
                        super.onSuccess(s);
                        // Success means onCheck(true), and the response body is not used.
                        getView().onCheck(true);
                    }
                }
        );
        addSubscription(subscription);

    }
}
