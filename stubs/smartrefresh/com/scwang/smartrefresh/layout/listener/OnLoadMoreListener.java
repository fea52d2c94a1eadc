// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.listener): called when loading
// more starts; written for this project from its callers.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
