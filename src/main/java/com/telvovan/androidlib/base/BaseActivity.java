package com.telvovan.androidlib.base;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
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
