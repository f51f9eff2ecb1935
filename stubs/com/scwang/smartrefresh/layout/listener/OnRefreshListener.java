// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): refresh callback.
// Written from the app's callers only.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
