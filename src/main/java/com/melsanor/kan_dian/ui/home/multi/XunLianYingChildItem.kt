/*
 * Wraps the lesson of a camp day, which may be null, as a TYPE_LEVEL_1 row, one level under a
 * XunLianYingParentItem day row.
 */
package com.melsanor.kan_dian.ui.home.multi

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melsanor.kan_dian.ui.home.adapter.CommonMulitiAdapter
import com.melsanor.kan_dian.ui.home.bean.XunLianYingListBean

/** The lesson row of a camp day. */
class XunLianYingChildItem(val data: XunLianYingListBean.ListBean?) : MultiItemEntity {
    override fun getItemType(): Int = CommonMulitiAdapter.TYPE_LEVEL_1
}
