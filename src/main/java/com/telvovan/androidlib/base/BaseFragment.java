package com.telvovan.androidlib.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Template for fragments. The view is inflated from getContentViewLayoutID after initVariables,
 * and initViews runs from onViewCreated.
 * <p>
 * The visibility hooks follow setUserVisibleHint, which a FragmentPagerAdapter sets as its pages
 * are shown and hidden: onFirstUserVisible fires the first time the page is visible once its view
 * is built, onUserVisible on every later showing, and onUserInvisible when it is hidden again.
 * A fragment added outside a pager keeps the default hint (visible) and gets onFirstUserVisible
 * right after initViews. A visible page also gets onUserVisible when its activity resumes again.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mContext;
    protected String CLASS_NAME = getClass().getSimpleName();

    /**
     * True once initViews has run for the current view.
     */
    private boolean mViewPrepared;
    /**
     * True once onFirstUserVisible has run for the current view.
     */
    private boolean mFirstVisibleDone;
    /**
     * True once the fragment has been resumed with its current view.
     */
    private boolean mResumedBefore;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initVariables();
        return inflater.inflate(getContentViewLayoutID(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, savedInstanceState);
        mViewPrepared = true;
        if (getUserVisibleHint()) {
            dispatchUserVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view is built the hint is only stored; onViewCreated acts on it.
        if (!mViewPrepared) {
            return;
        }
        if (isVisibleToUser) {
            dispatchUserVisible();
        } else if (mFirstVisibleDone) {
            onUserInvisible();
        }
    }

    /**
     * Coming back to the activity (a screen above it closed) shows the page to the user again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mResumedBefore && mFirstVisibleDone && getUserVisibleHint()) {
            onUserVisible();
        }
        mResumedBefore = true;
    }

    private void dispatchUserVisible() {
        if (!mFirstVisibleDone) {
            mFirstVisibleDone = true;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A rebuilt view starts over with onFirstUserVisible.
        mViewPrepared = false;
        mFirstVisibleDone = false;
        mResumedBefore = false;
    }

    /**
     * Reads arguments and prepares fields. Runs before the view is inflated.
     */
    protected void initVariables() {

    }

    protected abstract int getContentViewLayoutID();

    protected abstract void initViews(View contentView, Bundle savedInstanceState);

    /**
     * 第一次对用户可见
     */
    protected void onFirstUserVisible() {

    }

    /**
     * 再次对用户可见
     */
    protected void onUserVisible() {

    }

    /**
     * 对用户不可见
     */
    protected void onUserInvisible() {

    }

    protected <T extends View> T findViewFromLayout(View parent, int id) {
        return parent.findViewById(id);
    }
}
