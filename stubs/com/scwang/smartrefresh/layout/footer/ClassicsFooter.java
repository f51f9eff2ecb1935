// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): the classic text footer.
// Written from the app's callers only; the view is built in code (no resources).
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * A progress spinner and a title line: "pull up", "loading" or "no more data".
 */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {

    private final ProgressBar mProgress;
    private final TextView mTitle;

    public ClassicsFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = dp(12);
        setPadding(0, padding, 0, padding);

        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(dp(20), dp(20));
        progressParams.rightMargin = dp(8);
        addView(mProgress, progressParams);

        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Unlike the library's ClassicsFooter, which also shows an arrow while pulling and has
        // texts for release, finished and failed, this stub has only three titles.
        onFooterStateChanged(false, false);
    }

    /**
     * Title text size in sp.
     */
    public ClassicsFooter setTextSizeTitle(float size) {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    /**
     * Spinner size in dp.
     */
    public ClassicsFooter setDrawableSize(float size) {
        // The library's version also resizes its arrow; this stub has only the spinner.
        LayoutParams params = (LayoutParams) mProgress.getLayoutParams();
        params.width = dp(size);
        params.height = dp(size);
        mProgress.setLayoutParams(params);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onFooterStateChanged(boolean loading, boolean noMoreData) {
        mProgress.setVisibility(loading ? VISIBLE : GONE);
        if (loading) {
            mTitle.setText("正在加载...");
        } else if (noMoreData) {
            mTitle.setText("没有更多数据了");
        } else {
            mTitle.setText("上拉加载更多");
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
