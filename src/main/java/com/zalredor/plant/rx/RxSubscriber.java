package com.zalredor.plant.rx;

import com.zalredor.plant.utils.LogUtils;

import rx.Subscriber;

/**
 * Subscriber with empty defaults, so a subclass overrides only what it needs. An error is logged
 * and otherwise ignored.
 */
public abstract class RxSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        LogUtils.w(e);
    }

    @Override
    public void onNext(T t) {

    }
}
