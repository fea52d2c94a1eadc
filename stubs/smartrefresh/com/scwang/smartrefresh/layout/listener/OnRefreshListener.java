// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.listener): called when a refresh
// starts; written for this project from its callers.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
