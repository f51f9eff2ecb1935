/*
 * Base fragment whose presenter and RxJava subscriptions live as long as its view. onViewCreated
 * creates the subscription list and the presenter and attaches to it; onDestroyView closes the
 * loading dialog, drops every Handler message, detaches the presenter and unsubscribes what
 * addSubscription collected. UI requests are passed to the host AppBaseActivity, and most of these
 * calls do nothing, or return false or 0, when no host is attached. onResume and onPause mark the
 * start and end of the page for statistics.
 */
package com.zalredor.plant.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.tencent.stat.StatService;
import com.telvovan.androidlib.base.BaseFragment;
import com.zalredor.plant.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public abstract class AppBaseFragment<T> extends BaseFragment implements IBaseView {

    private T mBasePresenter;
    private Handler mHandler;
    private List<Subscription> mSubscriptionList;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The list and the presenter are ready before super.onViewCreated, so work started from
        // the base setup can already add subscriptions and use the presenter.
        mSubscriptionList = new ArrayList<>();
        mBasePresenter = createPresenter();
        if (mBasePresenter != null && mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).attachView(this);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideLoadingDialog();
        // What was posted through getHandler does not outlive the view.
        if (mHandler != null) {
            // A null token removes every callback and message posted through getHandler.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mBasePresenter != null && mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).detachView();
            mBasePresenter = null;
        }
        // Subscriptions are closed last, after the presenter has been detached.
        clearSubscription();
    }

    @Override
    public Activity getContext() {
        return getActivity();
    }

    @Override
    public void showLoadingDialog(String msg) {
        AppBaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showLoadingDialog(msg);
        }
    }

    protected void showJumpDialog() {
        AppBaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showJumpDialog();
        }
    }

    @Override
    public boolean hideLoadingDialog() {
        AppBaseActivity activity = getBaseActivity();
        // False with no host attached; otherwise the host's result, which is always true.
        return activity != null && activity.hideLoadingDialog();
    }

    @Override
    public void showToast(String msg) {
        AppBaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showToast(msg);
        }
    }

    protected int getSystemBarHeight() {
        AppBaseActivity activity = getBaseActivity();
        // Returns 0 when the fragment has no host activity.
        return activity != null ? activity.getSystemBarHeight() : 0;
    }

    @Override
    public void hideToast() {
        getBaseActivity().hideToast();
    }

    @Override
    public void showErrorHintDialog(String msg, View.OnClickListener onClickListener) {
        getBaseActivity().showErrorHintDialog(msg, onClickListener);
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        AppBaseActivity activity = getBaseActivity();
        if (activity != null) activity.getViewFragmentManager();
        // Returns this fragment's child manager, so dialogs shown through it belong to the
        // fragment.
        return getChildFragmentManager();
    }

    protected abstract T createPresenter();

    @Override
    public Handler getHandler() {
        // Created on first use, bound to the looper of the thread that makes that first call.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    protected AppBaseActivity getBaseActivity() {
        return (AppBaseActivity) getActivity();
    }

    protected T getPresenter() {
        return mBasePresenter;
    }

    /**
     * 添加Subscription对象，在当前Fragment销毁时会将订阅关系关闭。
     * 注意：该方法并不能将当前Subscription添加到父Fragment
     *
     * @param s {@link Subscription}
     */
    protected void addSubscription(Subscription s) {
        // A subscription added before onViewCreated is dropped, because the list does not exist
        // yet.
        if (mSubscriptionList != null) {
            mSubscriptionList.add(s);
        }
    }

    private void clearSubscription() {
        // A null or empty list is skipped. Null entries and those already unsubscribed are left
        // alone, and the list is emptied afterwards.
        if (Utils.isListNotEmpty(mSubscriptionList)) {
            for (Subscription subscription : mSubscriptionList) {
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
            mSubscriptionList.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // CLASS_NAME names the page for tracking; trackEndPage in onPause closes the same page.
        StatService.trackBeginPage(getActivity(), CLASS_NAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.trackEndPage(getActivity(), CLASS_NAME);
    }
}
