/*
 * Pull-to-refresh header for XRefreshView, built in code as an indeterminate progress bar beside a
 * hint line. The refresh view drives it through the IHeaderCallBack state methods. Each one sets
 * the bar's visibility and the hint text, so the screen always shows the state of the last
 * callback, and among them only the refreshing state shows the bar. hide and show collapse or
 * restore the header through its layout params, and getHeaderHeight reports the measured height.
 */
package com.zalredor.plant.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.callback.IHeaderCallBack;
import com.zalredor.plant.R;
import com.zalredor.plant.utils.Utils;

/**
 * XRefreshView header, the counterpart of RefreshViewFooter: a progress bar and a hint line set by
 * each state callback.
 */
public class RefreshViewHeader extends LinearLayout implements IHeaderCallBack {

    private ProgressBar mProgressBar;
    private TextView mTvPullDownHint;

    public RefreshViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public RefreshViewHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = Utils.dp2px(context, 12);
        setPadding(0, padding, 0, padding);

        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        int size = Utils.dp2px(context, 20);
        LayoutParams progressParams = new LayoutParams(size, size);
        progressParams.rightMargin = Utils.dp2px(context, 8);
        addView(mProgressBar, progressParams);

        mTvPullDownHint = new TextView(context);
        mTvPullDownHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(mTvPullDownHint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Must come after both views exist, since every state method writes to the bar and the
        // hint; it starts the header with the bar hidden and the normal hint.
        onStateNormal();
    }

    @Override
    public void onStateNormal() {
        mProgressBar.setVisibility(GONE);
        mTvPullDownHint.setText("下拉刷新");
    }

    @Override
    public void onStateReady() {
        mProgressBar.setVisibility(GONE);
        mTvPullDownHint.setText("松开刷新数据");
    }

    @Override
    public void onStateRefreshing() {
        mProgressBar.setVisibility(VISIBLE);
        // Unlike the other states, the loading hint comes from a string resource.
        mTvPullDownHint.setText(R.string.xrefreshview_header_hint_loading);
    }

    @Override
    public void onStateFinish(boolean success) {
        mProgressBar.setVisibility(GONE);
        mTvPullDownHint.setText(success ? "刷新成功" : "刷新失败");
    }

    /**
     * Pull progress is not shown, so moves are ignored.
     */
    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
    }

    @Override
    public void setRefreshTime(long lastRefreshTime) {
    }

    /**
     * Collapses the header to height 0, keeping it in the hierarchy.
     */
    @Override
    public void hide() {
        // getLayoutParams returns null until the header is attached to a parent with params, so
        // hide and show may only run after that.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = 0;
        setLayoutParams(lp);
    }

    @Override
    public void show() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(lp);
    }

    @Override
    public int getHeaderHeight() {
        // Zero until the header has gone through a measure pass.
        return getMeasuredHeight();
    }
}
