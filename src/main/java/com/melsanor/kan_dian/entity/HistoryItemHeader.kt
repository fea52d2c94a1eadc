/*
 * A list row whose view type is whatever type it holds.
 */
package com.melsanor.kan_dian.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class HistoryItemHeader(var type: Int) : MultiItemEntity{
    override fun getItemType(): Int = type
}
