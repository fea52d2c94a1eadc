package com.melsanor.kan_dian.ui.home.multi

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melsanor.kan_dian.ui.home.adapter.CommonMulitiAdapter

/** A unit of a series course: its title (data) and number of lessons (count); expands to them. */
class XiLieKeParentItem(name: String?, count: Int) : AbstractExpandableItem<XiLieKeChildItem>(), MultiItemEntity {
    val data: String? = name
    val count: Int = count

    override fun getItemType(): Int = CommonMulitiAdapter.TYPE_LEVEL_0

    override fun getLevel(): Int = 0
}
