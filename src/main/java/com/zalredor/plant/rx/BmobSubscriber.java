/*
 * Base RxJava subscriber: the final onError logs every throwable, then hands only BmobException
 * instances to the overridable onError(BmobException) hook, while completion and items are ignored
 * unless overridden.
 */
package com.zalredor.plant.rx;

import cn.bmob.v3.exception.BmobException;

import com.zalredor.plant.utils.LogUtils;

import rx.Subscriber;

public abstract class BmobSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {

    }

    @Override
    public final void onError(Throwable e) {
        LogUtils.w(e);
        if (e instanceof BmobException) {
            onError((BmobException) e);
        }
    }

    @Override
    public void onNext(T t) {

    }

    protected void onError(BmobException e) {
    }

}
