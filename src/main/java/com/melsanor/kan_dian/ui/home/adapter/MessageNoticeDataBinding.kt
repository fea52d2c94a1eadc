/*
 * Data-binding adapters for the notice list page. One pushes a Notice list into the RecyclerView's
 * MessageNoticeAdapter, and the others close a SmartRefreshLayout's header or footer and switch
 * its load-more on or off.
 */
package com.melsanor.kan_dian.ui.home.adapter

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.melsanor.kan_dian.entity.Notice

object MessageNoticeDataBinding {

    /**
     * The cast requires the RecyclerView's adapter to be a MessageNoticeAdapter and throws
     * otherwise. setNewData replaces the adapter's items.
     */
    @BindingAdapter("rv_messageNoticeData")
    @JvmStatic
    fun onBindMessageNoticeDataBinding(recyclerView: RecyclerView, data: List<Notice>) {
        (recyclerView.adapter as MessageNoticeAdapter).setNewData(data)
    }


    @BindingAdapter("smartRefreshLayout_closeRefreshAndClose")
    @JvmStatic
    fun onBindCloseSmartRefreshDataBinding(smartRefreshLayout: SmartRefreshLayout, closeFlag: Boolean) {
        // Only true acts. false leaves any running refresh or load as it is.
        if (closeFlag)
            smartRefreshLayout.closeHeaderOrFooter()
    }

    @BindingAdapter("smartRefreshLayout_loadMoreEnable")
    @JvmStatic
    fun onBindSmartRefreshLoadMoreEnableBinding(smartRefreshLayout: SmartRefreshLayout, isHasMoreFlag: Boolean) {
        // Load-more is enabled exactly when the flag says more data exists.
        smartRefreshLayout.setEnableLoadMore(isHasMoreFlag)
    }
}
