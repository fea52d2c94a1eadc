// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.listener): both listeners in one;
// written for this project from its callers.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
