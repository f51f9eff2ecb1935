/*
 * Base dialog fragment. It creates its presenter once the view exists, attaches itself when that
 * presenter is a BasePresenter and detaches it in onDestroyView. Loading dialog, toast, jump
 * dialog, error hint and fragment manager calls go to the host activity through getBaseActivity,
 * which casts getActivity, so the fragment must be attached to an AppBaseActivity.
 */
package com.zalredor.plant.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;

import com.telvovan.androidlib.base.BaseDialogFragment;

public abstract class AppBaseDlgFrag<T> extends BaseDialogFragment implements IBaseView {

    private T mBasePresenter;

    private Handler mHandler;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBasePresenter = createPresenter();
        // The presenter is created after the base view setup, so the view already exists when
        // attachView is called.
        if (mBasePresenter != null && mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).attachView(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any loading dialog the host is still showing or waiting to show is closed together with
        // this dialog's view.
        hideLoadingDialog();
        if (mBasePresenter != null && mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).detachView();
            mBasePresenter = null;
        }
    }

    @Override
    public Handler getHandler() {
        // Created on first use, bound to the looper of the thread that makes that first call.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    @Override
    public Activity getContext() {
        return getActivity();
    }

    @Override
    public void showLoadingDialog(String msg) {
        getBaseActivity().showLoadingDialog(msg);
    }

    protected void showJumpDialog() {
        getBaseActivity().showJumpDialog();
    }

    @Override
    public boolean hideLoadingDialog() {
        return getBaseActivity().hideLoadingDialog();
    }

    @Override
    public void showToast(String msg) {
        getBaseActivity().showToast(msg);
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
        // Returns the host's manager, not a child manager, so dialogs shown through it belong to
        // the activity.
        return getBaseActivity().getViewFragmentManager();
    }

    protected abstract T createPresenter();

    protected AppBaseActivity getBaseActivity() {
        return (AppBaseActivity) getActivity();
    }

    protected T getPresenter() {
        return mBasePresenter;
    }

    @Override
    protected void setupWindowAttr(View view) {
        // A transparent window background leaves only the view's own drawing visible. The window
        // takes the root view's layout params, e.g. MATCH_PARENT width and WRAP_CONTENT height
        // give a full-width dialog as tall as its content; those params must already be set on the
        // view.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(view.getLayoutParams().width, view.getLayoutParams().height);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
