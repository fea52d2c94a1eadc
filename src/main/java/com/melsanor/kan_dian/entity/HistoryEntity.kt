/*
 * Models a history response with today's entries and a second list; every Today entry reports the
 * DATA view type, while the constants also cover header and "more" rows in a multi-type list.
 */
package com.melsanor.kan_dian.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

// 布局1 今日标题
const val TODAY_HEADER = 0
// 布局2 数据展示
const val DATA = 1
// 布局3 查看更多
const val MORE_HEADER = 2

data class HistoryEntity(
    val hasMore: Int,
    val list: List<Today>,
    val today: List<Today>
) {
    data class Today(
        val course_id: String,
        val course_name: String,
        val course_type: String,
        val id: String,
        val last_progress: String,
        val teacher_name: String,
        val updated_at: String,
        val show_progress: Int
    ): MultiItemEntity{
        override fun getItemType(): Int = DATA
    }
}
