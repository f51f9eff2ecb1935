// Stand-in for the XRefreshView library (com.andview.refreshview): a vertical LinearLayout with
// pull-to-refresh, auto refresh, silent (scroll-to-end) load more and an empty view. Written from
// the app's callers only. Listeners are called posted to the main looper.
package com.andview.refreshview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.andview.refreshview.callback.IFooterCallBack;
import com.andview.refreshview.callback.IHeaderCallBack;

public class XRefreshView extends LinearLayout {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    /** Distance to pull before a release refreshes or loads more. */
    private final int mTriggerDistance;

    private View mContentView;
    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private View mHeaderView;
    private View mFooterView;
    private XRefreshViewListener mListener;

    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable;
    private boolean mAutoRefresh = true;
    private boolean mAutoLoadMore = true;
    private boolean mSilenceLoadMore;
    private boolean mLoadComplete;
    private boolean mEmptyShown;
    private int mPinnedTime;

    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mAutoRefreshChecked;

    /** 1 while the user pulls down, -1 while pulling up, 0 otherwise. */
    private int mDragDirection;
    private float mDownY;

    /**
     * The library's listener also declares callbacks such as onRelease and onHeaderMove; this
     * stub's has only these two, so only they are ever called.
     */
    public interface XRefreshViewListener {

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }

    /**
     * A listener that does nothing; override what is needed.
     */
    public static class SimpleXRefreshListener implements XRefreshViewListener {

        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child from XML is the content; it takes all height left by header and footer.
        mContentView = getChildAt(0);
        if (mContentView == null) {
            return;
        }
        LayoutParams params = (LayoutParams) mContentView.getLayoutParams();
        params.height = 0;
        params.weight = 1;
        mRecyclerView = findRecyclerView(mContentView);
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        onScrolledToEnd();
                    }
                }
            });
        }
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Auto refresh once, after the screen has finished setting the view up.
        if (!mAutoRefreshChecked) {
            mAutoRefreshChecked = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mAutoRefresh && mPullRefreshEnable && !mRefreshing && !mLoading) {
                        startRefresh(false);
                    }
                }
            });
        }
    }

    public void setCustomHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showHeader(false);
    }

    public void setCustomFooterView(View footer) {
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mFooterView = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (footer instanceof IFooterCallBack) {
            ((IFooterCallBack) footer).show(false);
        }
    }

    public void setEmptyView(int layoutResId) {
        setEmptyView(LayoutInflater.from(getContext()).inflate(layoutResId, this, false));
    }

    /**
     * The empty view takes the content's place while enableEmptyView(true) is on.
     */
    public void setEmptyView(View emptyView) {
        if (mEmptyView != null) {
            removeView(mEmptyView);
        }
        mEmptyView = emptyView;
        addView(emptyView, indexOfChild(mContentView) + 1,
                new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        enableEmptyView(mEmptyShown);
    }

    public void enableEmptyView(boolean enable) {
        mEmptyShown = enable;
        if (mEmptyView != null) {
            mEmptyView.setVisibility(enable ? VISIBLE : GONE);
            mContentView.setVisibility(enable ? GONE : VISIBLE);
        }
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    /**
     * Whether the view refreshes by itself once it is shown (on by default).
     */
    public void setAutoRefresh(boolean autoRefresh) {
        mAutoRefresh = autoRefresh;
    }

    /**
     * Whether reaching the end of the list loads more by itself.
     */
    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    /**
     * Silent load more: the next page loads when the list is scrolled to its end, no pull needed.
     */
    public void setSilenceLoadMore(boolean silenceLoadMore) {
        mSilenceLoadMore = silenceLoadMore;
    }

    /**
     * How long (ms) the finished state stays pinned; kept for the header's use only.
     */
    public void setPinnedTime(int pinnedTime) {
        // Nothing in this stub reads the pinned time, so stopRefresh hides the header at once. In
        // the library, the finished header stays shown for this many milliseconds.
        mPinnedTime = pinnedTime;
    }

    /**
     * true: all pages are loaded, so load more stops until this is set back to false.
     */
    public void setLoadComplete(boolean complete) {
        mLoadComplete = complete;
        IFooterCallBack footer = footer();
        if (footer != null) {
            if (complete) {
                footer.onStateComplete();
                footer.show(true);
            } else {
                footer.onStateFinish(true);
                footer.show(false);
            }
        }
    }

    public void stopRefresh() {
        mRefreshing = false;
        if (mHeaderView instanceof IHeaderCallBack) {
            IHeaderCallBack header = (IHeaderCallBack) mHeaderView;
            header.onStateFinish(true);
            header.setRefreshTime(System.currentTimeMillis());
        }
        showHeader(false);
        if (mLoading) {
            stopLoadMore();
        }
    }

    public void stopLoadMore() {
        mLoading = false;
        IFooterCallBack footer = footer();
        if (footer != null) {
            if (mLoadComplete) {
                footer.onStateComplete();
                footer.show(true);
            } else {
                footer.onStateFinish(true);
                footer.show(false);
            }
        }
    }

    private IFooterCallBack footer() {
        return mFooterView instanceof IFooterCallBack ? (IFooterCallBack) mFooterView : null;
    }

    private void showHeader(boolean show) {
        if (mHeaderView instanceof IHeaderCallBack) {
            if (show) {
                ((IHeaderCallBack) mHeaderView).show();
            } else {
                ((IHeaderCallBack) mHeaderView).hide();
            }
        } else if (mHeaderView != null) {
            mHeaderView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    private void startRefresh(final boolean isPullDown) {
        mRefreshing = true;
        showHeader(true);
        if (mHeaderView instanceof IHeaderCallBack) {
            ((IHeaderCallBack) mHeaderView).onStateRefreshing();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRefreshing && mListener != null) {
                    mListener.onRefresh(isPullDown);
                }
            }
        });
    }

    private boolean canLoadMore() {
        return mPullLoadEnable && !mLoadComplete && !mRefreshing && !mLoading;
    }

    private void startLoadMore() {
        mLoading = true;
        IFooterCallBack footer = footer();
        if (footer != null) {
            footer.onStateRefreshing();
            footer.show(true);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoading && mListener != null) {
                    mListener.onLoadMore(mSilenceLoadMore);
                }
            }
        });
    }

    private void onScrolledToEnd() {
        if (!canLoadMore()) {
            return;
        }
        if (mAutoLoadMore || mSilenceLoadMore) {
            startLoadMore();
        } else if (footer() != null) {
            footer().callWhenNotAutoLoadMore(this);
        }
    }

    private boolean canContentScroll(int direction) {
        View target = mEmptyShown && mEmptyView != null ? mEmptyView
                : (mRecyclerView != null ? mRecyclerView : mContentView);
        return target != null && target.canScrollVertically(direction);
    }

    // ---- pull gestures ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    startDragIfPulled(ev.getY() - mDownY);
                }
                break;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    startDragIfPulled(ev.getY() - mDownY);
                }
                if (mDragDirection != 0) {
                    onDrag(Math.max(0, (int) ((ev.getY() - mDownY) * mDragDirection / 2)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection != 0) {
                    int offset = Math.max(0, (int) ((ev.getY() - mDownY) * mDragDirection / 2));
                    endDrag(ev.getActionMasked() == MotionEvent.ACTION_UP
                            && offset >= mTriggerDistance);
                }
                break;
        }
        return true;
    }

    private void startDragIfPulled(float dy) {
        if (mRefreshing || mLoading) {
            return;
        }
        if (dy > mTouchSlop && mPullRefreshEnable && !canContentScroll(-1)) {
            mDragDirection = 1;
            mDownY += mTouchSlop;
            showHeader(true);
        } else if (dy < -mTouchSlop && canLoadMore() && !canContentScroll(1)) {
            mDragDirection = -1;
            mDownY -= mTouchSlop;
            if (footer() != null) {
                footer().show(true);
            }
        }
    }

    private void onDrag(int offset) {
        boolean ready = offset >= mTriggerDistance;
        if (mDragDirection > 0 && mHeaderView instanceof IHeaderCallBack) {
            IHeaderCallBack header = (IHeaderCallBack) mHeaderView;
            header.onHeaderMove((double) offset / mTriggerDistance, offset, 0);
            if (ready) {
                header.onStateReady();
            } else {
                header.onStateNormal();
            }
        } else if (mDragDirection < 0 && footer() != null) {
            if (ready) {
                footer().onReleaseToLoadMore();
            } else {
                footer().onStateReady();
            }
        }
    }

    /**
     * A release past the trigger distance refreshes (pull down) or loads more (pull up).
     */
    private void endDrag(boolean trigger) {
        int direction = mDragDirection;
        mDragDirection = 0;
        if (direction > 0) {
            if (trigger) {
                startRefresh(true);
            } else {
                showHeader(false);
            }
        } else if (trigger) {
            startLoadMore();
        } else if (footer() != null) {
            footer().onStateFinish(true);
            footer().show(false);
        }
    }
}
