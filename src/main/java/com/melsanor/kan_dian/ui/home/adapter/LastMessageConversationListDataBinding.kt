/*
 * Data-binding adapter for `rv_LastMessageConversationList`: it logs the list and passes it to
 * refresh, and does nothing unless the RecyclerView's adapter is a
 * LastMessageConversationListAdapter.
 */
package com.melsanor.kan_dian.ui.home.adapter

import android.util.Log
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMConversation

object LastMessageConversationListDataBinding {

    @BindingAdapter("rv_LastMessageConversationList")
    @JvmStatic
    fun onRvDataBindingAdapter(recyclerView: RecyclerView, data: List<V2TIMConversation>) {
        Log.i("GroupDataBinding", "${data.toString()} ${data.size}")
        recyclerView.adapter?.apply {
            if (this is LastMessageConversationListAdapter) {
                refresh(data)
            }
        }
    }
}
