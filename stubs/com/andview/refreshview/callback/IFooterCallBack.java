// Stand-in for the XRefreshView library (com.andview.refreshview): what a custom footer view
// must answer to. Written from the app's callers only (view/RefreshViewFooter implements it).
package com.andview.refreshview.callback;

import com.andview.refreshview.XRefreshView;

public interface IFooterCallBack {

    /**
     * The list reached its end while auto load more is off.
     */
    void callWhenNotAutoLoadMore(XRefreshView xRefreshView);

    /** Pulling up, not yet far enough to load. */
    void onStateReady();

    /** Loading more. */
    void onStateRefreshing();

    /** Pulled up far enough: releasing loads more. */
    void onReleaseToLoadMore();

    /** Loading ended. */
    void onStateFinish(boolean hidefooter);

    /** All data loaded: no more pages. */
    void onStateComplete();

    void show(boolean show);

    boolean isShowing();

    int getFooterHeight();
}
