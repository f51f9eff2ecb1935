// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): a pull-down header.
// Written from the app's callers only.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * A header shown above the content while pulling down and while refreshing.
 */
public interface RefreshHeader {

    /**
     * The view the layout adds above its content.
     */
    View getView();
}
