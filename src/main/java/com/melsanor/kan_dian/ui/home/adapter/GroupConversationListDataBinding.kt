package com.melsanor.kan_dian.ui.home.adapter

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melsanor.kan_dian.entity.GroupListEntity

object GroupConversationListDataBinding {

    /** Hands the view model's group list to the list's adapter; a null list empties it. */
    @BindingAdapter("rv_GroupConversationList")
    @JvmStatic
    fun onRvDataBindingAdapter(recyclerView: RecyclerView, data: List<GroupListEntity>?) {
        (recyclerView.adapter as? GroupConversationListAdapter)?.refresh(data ?: emptyList())
    }
}
