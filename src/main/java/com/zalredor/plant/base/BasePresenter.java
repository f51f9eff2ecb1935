package com.zalredor.plant.base;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter base: holds the attached view and the subscriptions of its requests. Detaching drops
 * the view and unsubscribes every subscription, so no callback reaches a destroyed view.
 */
public abstract class BasePresenter<V extends IBaseView> {

    private V mView;

    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mSubscriptions.clear();
        mView = null;
    }

    public V getView() {
        return mView;
    }

    public void addSubscription(Subscription subscription) {
        if (subscription != null) {
            mSubscriptions.add(subscription);
        }
    }
}
