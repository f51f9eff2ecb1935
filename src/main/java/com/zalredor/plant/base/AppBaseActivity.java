/*
 * Base screen for the app's activities. onCreate sets up a Handler and a delayed loading-dialog
 * runnable, gives the status bar a transparent tint in dark mode, then builds the presenter with
 * createPresenter and attaches itself when it is a BasePresenter; onDestroy closes the dialog and
 * detaches it. A loading dialog appears only 200 ms after it is requested, so a show followed
 * quickly by a hide cancels the post and nothing flashes. Pause and resume are reported to a
 * statistics service, and at most one toast and one jump dialog are tracked at a time.
 */
package com.zalredor.plant.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.widget.Toast;

import com.tencent.stat.StatService;
import com.telvovan.androidlib.base.BaseActivity;
import com.zalredor.plant.R;
import com.zalredor.plant.activity.MainActivity;
import com.zalredor.plant.dialog.TaobaoJumpDialog;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.utils.SystemBarTintManager;

public abstract class AppBaseActivity<T> extends BaseActivity implements IBaseView {

    /**
     * Stays true until the first onStart, so onFirstVisible runs once per instance and not on
     * later returns to the screen.
     */
    private boolean mFirstVisible = true;
    private T mBasePresenter;
    private SystemBarTintManager mSystemBarTintManager;
    private Handler mHandler;
    private Runnable mDelayShowDialog;
    protected AlertDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        // The Handler and the delayed-show runnable exist before super.onCreate, so whatever that
        // call leads to can already show or hide the loading dialog.
        mHandler = new Handler();
        initialLoadingDialog();
        super.onCreate(saveInstanceState);
        initTranslucentStatus();
        // The presenter is created after the base setup. attachView is called only when it is a
        // BasePresenter, so a null presenter or one of another type is kept but never attached.
        mBasePresenter = createPresenter();
        if (mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).attachView(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mFirstVisible) {
            mFirstVisible = false;
            onFirstVisible();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Coming back to the screen closes the jump dialog opened by showJumpDialog and clears the
        // field, so the dialog can be shown again later.
        if (mJumpDialog != null) {
            mJumpDialog.dismiss();
            mJumpDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending show is cancelled and an open loading dialog closed with the screen.
        dismissLoadingDialog();
        if (mBasePresenter != null && mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).detachView();
            mBasePresenter = null;
        }
    }

    private void initTranslucentStatus() {
        // The tint manager is built here, so getSystemBarHeight can only be used after onCreate.
        mSystemBarTintManager = new SystemBarTintManager(mContext);
        mSystemBarTintManager.setStatusBarDarkMode(true, mContext);
        mSystemBarTintManager.setStatusBarTintEnabled(true);
        mSystemBarTintManager.setStatusBarTintColor(Color.TRANSPARENT);
    }

    protected void hideVirtualKey() {
        // The navigation bar is hidden and the layout is kept as if it were hidden; with the
        // sticky immersive flag a swipe shows it only for a moment.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void initialLoadingDialog() {
        // Each run builds a new dialog. The content view is set after show(), so the loading
        // layout replaces the dialog's default content.
        mDelayShowDialog = new Runnable() {
            @Override
            public void run() {
                mLoadingDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_TRADITIONAL)
                        .create();// 创建对话框
                // A touch outside does not close the dialog, but the back key still cancels it and
                // reaches the listener below.
                mLoadingDialog.setCanceledOnTouchOutside(false);
                mLoadingDialog.show();
                mLoadingDialog.setContentView(R.layout.dialog_common_loading);

                mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                        // Cancelling the loading dialog finishes every screen except MainActivity,
                        // so backing out of a load also leaves that page.
                        if (!(AppBaseActivity.this instanceof MainActivity)) {
                            finish();
                        }
                    }
                });
            }
        };
    }

    protected int getSystemBarHeight() {
        return mSystemBarTintManager.getConfig().getStatusBarHeight();
    }

    private synchronized void showLoadingDialog() {
        // While a dialog is showing, the call does nothing. Otherwise any pending post is removed
        // and a new one is queued, so two calls 100 ms apart still give a single dialog 200 ms
        // after the second call.
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            dismissLoadingDialog();
            mHandler.postDelayed(mDelayShowDialog, 200);
        }
    }

    private AppCompatDialogFragment mJumpDialog;

    protected void showJumpDialog() {
        // Shown only when no jump dialog is tracked, the stored preference is on and a user is
        // logged in. The dialog is tagged with its class's simple name.
        if (mJumpDialog == null && SpfUtils.getInstance().isOpenTaobaoNative() && UserManager.getInstance().isLogin()) {
            mJumpDialog = TaobaoJumpDialog.getInstance();
            mJumpDialog.show(getViewFragmentManager(), mJumpDialog.getClass().getSimpleName());
        }
    }

    private synchronized void dismissLoadingDialog() {
        // The queued show is removed first, so a request still within its 200 ms wait never opens
        // a dialog after this dismiss.
        mHandler.removeCallbacks(mDelayShowDialog);
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    protected void setupBaseActivityOptions() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public Activity getContext() {
        return this;
    }

    private Toast mToast;

    @Override
    public synchronized void showLoadingDialog(String msg) {
        showLoadingDialog();
    }

    @Override
    public synchronized boolean hideLoadingDialog() {
        dismissLoadingDialog();
        // Always returns true.
        return true;
    }

    @Override
    public void showToast(final String msg) {
        // Posted to the UI thread, so callers on any thread can use it. The previous toast is
        // cancelled first, so a new message replaces it at once instead of waiting in line.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideToast();
                mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }

    @Override
    public void hideToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    public void showErrorHintDialog(String msg, View.OnClickListener onClickListener) {

    }

    @Override
    public Handler getHandler() {
        // This is the same Handler that carries the delayed loading-dialog post. It is null until
        // onCreate runs.
        return mHandler;
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        return getSupportFragmentManager();
    }

    /**
     * 当前 Activity 第一次可见的时候会调用到该方法
     */
    protected void onFirstVisible() {

    }

    /**
     * Null when createPresenter returned null, and after onDestroy when the presenter was a
     * BasePresenter.
     */
    protected T getPresenter() {
        return mBasePresenter;
    }

    protected abstract T createPresenter();

}
