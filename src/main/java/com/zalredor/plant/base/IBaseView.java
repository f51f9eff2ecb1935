package com.zalredor.plant.base;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * What a presenter may ask of its view: the hosting activity, the loading dialog, toasts, an
 * error hint, a main-thread handler and the fragment manager to show dialogs with.
 */
public interface IBaseView {

    Activity getContext();

    void showLoadingDialog(String msg);

    boolean hideLoadingDialog();

    void showToast(String msg);

    void hideToast();

    void showErrorHintDialog(String msg, View.OnClickListener onClickListener);

    Handler getHandler();

    FragmentManager getViewFragmentManager();
}
