// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): builds the header of a
// layout that has none. Written from the app's callers only.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {

    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
