package com.telvovan.androidlib.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Template for activities. onCreate applies the window options, sets the layout, then reads the
 * variables (intent extras) and finally binds the views, so initViews can rely on what
 * initVariables prepared.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Activity mContext;
    protected Resources mRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mRes = getResources();
        // Window flags and orientation must be set before the content view.
        setupBaseActivityOptions();
        setContentView(getContentViewLayoutID());
        initVariables();
        initViews(savedInstanceState);
    }

    /**
     * Results of screens started through the activity are handed on to its fragments as well,
     * since fragments start their screens with the activity (e.g. ActivityManager's goto methods).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Window options applied before setContentView. Empty by default.
     */
    protected void setupBaseActivityOptions() {

    }

    protected abstract int getContentViewLayoutID();

    /**
     * Reads the intent extras and prepares fields. Runs before initViews.
     */
    protected abstract void initVariables();

    protected abstract void initViews(Bundle savedInstanceState);
}
