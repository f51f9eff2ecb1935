// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): both callbacks in one.
// Written from the app's callers only.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
