package com.melsanor.kan_dian.ui.home.multi

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melsanor.kan_dian.ui.home.adapter.CommonMulitiAdapter

/** A camp day ("第三天"), marked attended or not; expands to its lesson. */
class XunLianYingParentItem(val data: String) : AbstractExpandableItem<XunLianYingChildItem>(), MultiItemEntity {
    var isAttended: Boolean = false

    override fun getItemType(): Int = CommonMulitiAdapter.TYPE_LEVEL_0

    override fun getLevel(): Int = 0
}
