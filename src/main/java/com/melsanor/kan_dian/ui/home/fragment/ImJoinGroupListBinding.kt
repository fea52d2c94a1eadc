/*
 * Data binding adapter that replaces the rows shown by a RecyclerView's BaseQuickAdapter with a
 * group list.
 */
package com.melsanor.kan_dian.ui.home.fragment

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tencent.imsdk.v2.V2TIMGroupInfo

object ImJoinGroupListBinding {
    @BindingAdapter(value = ["rv_ImJoinGroupList"],requireAll = true)
    @JvmStatic
    fun onRvDataBindingAdapter(recyclerView: RecyclerView, data: List<V2TIMGroupInfo>) {
        (recyclerView.adapter as? BaseQuickAdapter<V2TIMGroupInfo, *>)?.run {
            setNewData(data)
        }
    }
}
