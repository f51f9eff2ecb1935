/*
 * Header for SmartRefreshLayout, built in code as a single indeterminate progress bar centred in a
 * padded FrameLayout. getView hands the layout this view itself.
 */
package com.zalredor.plant.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.zalredor.plant.utils.Utils;

/**
 * Default header of every SmartRefreshLayout: a spinner that the layout pulls into view while
 * pulling down and keeps shown while refreshing.
 */
public class SmartRefreshViewHeader extends FrameLayout implements RefreshHeader {

    public SmartRefreshViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public SmartRefreshViewHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        int padding = Utils.dp2px(context, 12);
        setPadding(0, padding, 0, padding);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        int size = Utils.dp2px(context, 24);
        // Gravity.CENTER in the frame's params centres the 24dp bar horizontally; the header's
        // height is the bar plus 12dp of padding above and below.
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
    }

    @Override
    public View getView() {
        return this;
    }
}
