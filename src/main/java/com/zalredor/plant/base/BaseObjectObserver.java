package com.zalredor.plant.base;

import android.text.TextUtils;

import com.zalredor.plant.bean.BaseObjectBean;
import com.zalredor.plant.http.CommonHandleResponse;
import com.zalredor.plant.rx.RxSubscriber;
import com.zalredor.plant.utils.LogUtils;

/**
 * Subscriber of one server call. An accepted response goes to onSuccess(result, count), which by
 * default hands on to onSuccess(result). A refusal goes to onWrong(code, message); a network or
 * other failure to onWrong with code -1. Both success and failure hide the view's loading dialog,
 * and a failure toasts its message unless it is empty. After a failure onCompleted is not called,
 * so a subclass may treat onCompleted as "this request succeeded".
 */
public abstract class BaseObjectObserver<T> extends RxSubscriber<BaseObjectBean<T>> {

    /** Code passed to onWrong when no server answer arrived. */
    private static final int CODE_NETWORK_ERROR = -1;

    private final IBaseView mBaseView;

    public BaseObjectObserver(IBaseView view) {
        mBaseView = view;
    }

    @Override
    public void onNext(BaseObjectBean<T> bean) {
        // A refusal is thrown as a ResponseException. The safe subscriber routes it to onError
        // and ends the stream there, so onCompleted does not follow onWrong.
        T result = CommonHandleResponse.handle(bean);
        onSuccess(result, bean.count);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof CommonHandleResponse.ResponseException) {
            CommonHandleResponse.ResponseException re = (CommonHandleResponse.ResponseException) e;
            onWrong(re.code, re.msg);
        } else {
            LogUtils.w(e);
            onWrong(CODE_NETWORK_ERROR, "网络连接失败，请稍后重试");
        }
    }

    @Override
    public void onCompleted() {
    }

    public void onSuccess(T result, int count) {
        onSuccess(result);
    }

    public void onSuccess(T result) {
        if (mBaseView != null) {
            mBaseView.hideLoadingDialog();
        }
    }

    public void onWrong(int code, String message) {
        if (mBaseView != null) {
            mBaseView.hideLoadingDialog();
            if (!TextUtils.isEmpty(message)) {
                mBaseView.showToast(message);
            }
        }
    }
}
