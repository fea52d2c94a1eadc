/*
 * Groups Course rows under a titled header that reports the parent view type at level 0, with the
 * courses as its expandable sub-items.
 */
package com.melsanor.kan_dian.entity

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

data class PaperParent(var title: String) :
        AbstractExpandableItem<PaperListEntity.Course>(), MultiItemEntity {

    override fun getItemType(): Int {
        return TYPE_QUES_PARENT
    }

    override fun getLevel(): Int {
        return 0
    }

}
