// Stand-in for the XRefreshView library (com.andview.refreshview): what a custom header view
// answers to (for the app's view/RefreshViewHeader). Written from the notes on the app's callers.
package com.andview.refreshview.callback;

public interface IHeaderCallBack {

    /** Pulling down, not yet far enough to refresh. */
    void onStateNormal();

    /** Pulled down far enough: releasing refreshes. */
    void onStateReady();

    /** Refreshing. */
    void onStateRefreshing();

    /** Refresh ended. */
    void onStateFinish(boolean success);

    /**
     * The pull moved: headerMovePercent is the pulled distance over the refresh distance.
     */
    void onHeaderMove(double headerMovePercent, int offsetY, int deltaY);

    /** Time (millis) of the last finished refresh. */
    void setRefreshTime(long lastRefreshTime);

    void hide();

    void show();

    int getHeaderHeight();
}
