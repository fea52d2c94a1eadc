/*
 * Wraps one series lesson as a row whose getItemType returns TYPE_LEVEL_1, the level below the
 * XiLieKeParentItem unit rows, which return TYPE_LEVEL_0.
 */
package com.melsanor.kan_dian.ui.home.multi

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melsanor.kan_dian.ui.home.adapter.CommonMulitiAdapter
import com.melsanor.kan_dian.ui.home.bean.XiLieKeClassBean

/** A lesson row under a series unit. */
class XiLieKeChildItem(val data: XiLieKeClassBean.BatchBean.ListBean.Course) : MultiItemEntity {
    override fun getItemType(): Int = CommonMulitiAdapter.TYPE_LEVEL_1
}
