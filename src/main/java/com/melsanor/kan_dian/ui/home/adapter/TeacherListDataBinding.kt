package com.melsanor.kan_dian.ui.home.adapter

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melsanor.kan_dian.entity.TeacherListEntity

object TeacherListDataBinding {

    /** Hands the view model's teacher list to the list's adapter; a null list empties it. */
    @BindingAdapter("rv_TeacherList")
    @JvmStatic
    fun onRvDataBindingAdapter(recyclerView: RecyclerView, data: List<TeacherListEntity>?) {
        (recyclerView.adapter as? TeacherListAdapter)?.refresh(data ?: emptyList())
    }
}
