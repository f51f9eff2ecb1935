// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): a load-more footer.
// Written from the app's callers only.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * A footer shown below the content while pulling up and while loading more.
 */
public interface RefreshFooter {

    /**
     * The view the layout adds below its content.
     */
    View getView();

    /**
     * Called by the layout whenever its load-more state changes, so the footer can show it.
     */
    void onFooterStateChanged(boolean loading, boolean noMoreData);
}
