// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): the refresh layout
// itself. Written from the app's callers only. It hosts one content child from XML, shows a
// header while pulling down or refreshing and a footer while pulling up or loading more, and
// calls the listeners posted to the main looper.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Runs refresh and load more as plain state flags set by pulls, end-of-list scrolls and the auto
 * calls, posts the listeners to the main looper, and shifts the content by the header or footer
 * height. Unlike the library, it has no animation, damping or timed rebound, so the finish calls
 * close the header or footer at once.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;

    private View mContentView;
    private RecyclerView mRecyclerView;
    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;

    /** 1 while the user pulls down, -1 while pulling up, 0 otherwise. */
    private int mDragDirection;
    private float mDownY;
    private int mDragOffset;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Header creator for every layout that has no header of its own. Needs no Context.
     */
    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    /**
     * Footer creator for every layout that has no footer of its own. Needs no Context.
     */
    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                mRefreshHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter) {
                mRefreshFooter = (RefreshFooter) child;
            } else if (mContentView == null) {
                mContentView = child;
            }
        }
        mRecyclerView = findRecyclerView(mContentView);
        if (mRecyclerView != null) {
            // Reaching the end of the list by scrolling starts load more.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        autoLoadMore();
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
        // When no creator is set, this stub adds no header or footer at all, while the library
        // falls back to a built-in default header and footer of its own.
        super.onAttachedToWindow();
        // Header and footer are made lazily, once the app is up, through the static creators.
        if (mRefreshHeader == null && sHeaderCreator != null) {
            mRefreshHeader = sHeaderCreator.createRefreshHeader(getContext(), this);
            addView(mRefreshHeader.getView());
        }
        if (mRefreshFooter == null && sFooterCreator != null) {
            setRefreshFooter(sFooterCreator.createRefreshFooter(getContext(), this));
        }
    }

    public void setRefreshFooter(RefreshFooter footer) {
        if (mRefreshFooter != null) {
            removeView(mRefreshFooter.getView());
        }
        mRefreshFooter = footer;
        addView(footer.getView());
        footer.onFooterStateChanged(mLoading, mNoMoreData);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * Setting a load-more listener also turns load more on.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        // Passing null turns load more off in this stub; in the library this setter only ever
        // turns load more on and otherwise leaves the earlier setting as it was.
        mEnableLoadMore = listener != null;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        setOnLoadMoreListener(listener);
    }

    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    /**
     * Enters the refreshing state and calls the refresh listener later, on the main looper.
     * Returns false and does nothing if refresh is off or a refresh or load is running.
     */
    public boolean autoRefresh() {
        if (!mEnableRefresh || mRefreshing || mLoading) {
            return false;
        }
        startRefresh(true);
        return true;
    }

    /**
     * Enters the refreshing state only; the listener is not called.
     */
    public boolean autoRefreshAnimationOnly() {
        if (!mEnableRefresh || mRefreshing || mLoading) {
            return false;
        }
        startRefresh(false);
        return true;
    }

    /**
     * Starts load more as if the list had been scrolled to its end. Returns false if load more
     * is off, there is no more data, or a refresh or load is running.
     */
    public boolean autoLoadMore() {
        if (!mEnableLoadMore || mNoMoreData || mRefreshing || mLoading) {
            return false;
        }
        startLoadMore();
        return true;
    }

    /**
     * Leaves the refreshing state, and clears no-more-data so the reloaded list can page again.
     */
    public void finishRefresh() {
        mRefreshing = false;
        mNoMoreData = false;
        updateFooter();
        requestLayout();
    }

    public void finishLoadMore() {
        finishLoadMore(true);
    }

    /**
     * Leaves the loading state. A failed load (false) may be tried again.
     */
    public void finishLoadMore(boolean success) {
        // The success flag is ignored in this stub and the footer shows the same idle text either
        // way; the library passes it on so its footer can show that the load failed.
        mLoading = false;
        updateFooter();
        requestLayout();
    }

    /**
     * Leaves the loading state and stops further load more until the next refresh.
     */
    public void finishLoadMoreWithNoMoreData() {
        mLoading = false;
        mNoMoreData = true;
        updateFooter();
        requestLayout();
    }

    private void startRefresh(boolean notify) {
        mRefreshing = true;
        requestLayout();
        if (notify) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mRefreshing && mRefreshListener != null) {
                        mRefreshListener.onRefresh(SmartRefreshLayout.this);
                    }
                }
            });
        }
    }

    private void startLoadMore() {
        mLoading = true;
        updateFooter();
        requestLayout();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoading && mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMore(SmartRefreshLayout.this);
                }
            }
        });
    }

    private void updateFooter() {
        if (mRefreshFooter != null) {
            mRefreshFooter.onFooterStateChanged(mLoading, mNoMoreData);
        }
    }

    private View headerView() {
        return mRefreshHeader == null ? null : mRefreshHeader.getView();
    }

    private View footerView() {
        return mRefreshFooter == null ? null : mRefreshFooter.getView();
    }

    private boolean canContentScroll(int direction) {
        View target = mRecyclerView != null ? mRecyclerView : mContentView;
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
                    mDragOffset = Math.max(0, (int) ((ev.getY() - mDownY) * mDragDirection / 2));
                    requestLayout();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection != 0) {
                    endDrag(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                break;
        }
        return true;
    }

    private void startDragIfPulled(float dy) {
        if (mRefreshing || mLoading) {
            return;
        }
        if (dy > mTouchSlop && mEnableRefresh && !canContentScroll(-1)) {
            mDragDirection = 1;
            mDownY += mTouchSlop;
        } else if (dy < -mTouchSlop && mEnableLoadMore && !canContentScroll(1)) {
            mDragDirection = -1;
            mDownY -= mTouchSlop;
        }
    }

    /**
     * Releasing past the header (or footer) height starts the refresh (or load more).
     */
    private void endDrag(boolean released) {
        int direction = mDragDirection;
        int offset = mDragOffset;
        mDragDirection = 0;
        mDragOffset = 0;
        if (released && direction > 0) {
            View header = headerView();
            if (offset >= (header == null ? 0 : header.getMeasuredHeight())) {
                startRefresh(true);
            }
        } else if (released && direction < 0) {
            View footer = footerView();
            if (offset >= (footer == null ? 0 : footer.getMeasuredHeight())) {
                autoLoadMore();
            }
        }
        requestLayout();
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (child == headerView() || child == footerView()) {
                child.measure(getChildMeasureSpec(widthMeasureSpec, paddingH, lp.width),
                        getChildMeasureSpec(unspecified, 0, lp.height));
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                maxWidth = Math.max(maxWidth,
                        child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                maxHeight = Math.max(maxHeight,
                        child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        maxWidth = Math.max(maxWidth + paddingH, getSuggestedMinimumWidth());
        maxHeight = Math.max(maxHeight + paddingV, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
                resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View header = headerView();
        View footer = footerView();
        int headerOffset = mRefreshing && header != null ? header.getMeasuredHeight()
                : (mDragDirection > 0 ? mDragOffset : 0);
        int footerOffset = mLoading && footer != null ? footer.getMeasuredHeight()
                : (mDragDirection < 0 ? mDragOffset : 0);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            if (child == header) {
                // Sits just above the top edge, pulled into view by the offset.
                child.layout(left, top + headerOffset - height, left + width, top + headerOffset);
            } else if (child == footer) {
                // Sits just below the bottom edge, pulled into view by the offset.
                child.layout(left, bottom - footerOffset, left + width,
                        bottom - footerOffset + height);
            } else {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childLeft = left + lp.leftMargin;
                int childTop = top + lp.topMargin + headerOffset - footerOffset;
                child.layout(childLeft, childTop, childLeft + width, childTop + height);
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }
}
