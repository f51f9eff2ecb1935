// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): load-more callback.
// Written from the app's callers only.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    void onLoadMore(RefreshLayout refreshLayout);
}
