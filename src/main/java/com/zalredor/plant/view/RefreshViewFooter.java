/*
 * A load-more footer for XRefreshView, implementing the library's IFooterCallBack. Each state
 * callback toggles the progress bar and sets one hint string resource, and onStateRefreshing also
 * forces the footer shown. show(boolean) keeps mShowing and changes layout only when the requested
 * state differs. It collapses the content to height 0 or restores WRAP_CONTENT. getFooterHeight
 * reports the last measured height.
 */
package com.zalredor.plant.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.callback.IFooterCallBack;
import com.zalredor.plant.R;

public class RefreshViewFooter extends LinearLayout implements IFooterCallBack {

    private View mContentView;
    private ProgressBar mProgressBar;
    private TextView mTvPullDownHint;

    /**
     * Starts true to match the freshly inflated, full-height content, so the first show(true) does
     * nothing.
     */
    private boolean mShowing = true;

    public RefreshViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public RefreshViewFooter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating into this returns this view, so mContentView is the footer itself and its
        // layout params come from its parent; the casts in hide and show need them to be
        // LinearLayout.LayoutParams.
        mContentView = LayoutInflater.from(context).inflate(R.layout.layout_refresh_view_footer,
                this);
        mProgressBar = findViewById(R.id.pb_refresh_progress);
        mTvPullDownHint = findViewById(R.id.tv_pull_down_hint);
    }

    @Override
    public void callWhenNotAutoLoadMore(XRefreshView xRefreshView) {
    }

    @Override
    public void onStateReady() {
        mProgressBar.setVisibility(GONE);
        mTvPullDownHint.setText(R.string.xrefreshview_footer_hint_ready);
        mTvPullDownHint.setVisibility(VISIBLE);
    }

    @Override
    public void onStateRefreshing() {
        mProgressBar.setVisibility(VISIBLE);
        mTvPullDownHint.setText(R.string.xrefreshview_header_hint_loading);
        mTvPullDownHint.setVisibility(VISIBLE);

        show(true);
    }

    @Override
    public void onReleaseToLoadMore() {
        mProgressBar.setVisibility(VISIBLE);
        mTvPullDownHint.setText(R.string.xrefreshview_footer_hint_release);
        mTvPullDownHint.setVisibility(VISIBLE);
    }

    @Override
    public void onStateFinish(boolean hidefooter) {
        mProgressBar.setVisibility(GONE);
        mTvPullDownHint.setVisibility(VISIBLE);
        mTvPullDownHint.setText(R.string.xrefreshview_footer_hint_normal);
    }

    @Override
    public void onStateComplete() {
        mProgressBar.setVisibility(GONE);
        mTvPullDownHint.setVisibility(VISIBLE);
        mTvPullDownHint.setText(R.string.xrefreshview_footer_hint_complete);
    }

    @Override
    public void show(boolean show) {
        // Skips repeated calls with the same value, so layout params are reset only on a real
        // change.
        if (show != mShowing) {
            mShowing = show;
            if (show) {
                show();
            } else {
                hide();
            }
        }
    }

    public void hide() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // Height 0 collapses the footer without changing its visibility.
        lp.height = 0;
        mContentView.setLayoutParams(lp);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public int getFooterHeight() {
        // Last measured height; 0 before the first measure pass.
        return getMeasuredHeight();
    }

}
