// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): the refresh layout type
// handed to listeners and creators. Written from the app's callers only.
package com.scwang.smartrefresh.layout.api;

/**
 * The layout that owns a header and footer. The app only passes it around.
 */
public interface RefreshLayout {
}
