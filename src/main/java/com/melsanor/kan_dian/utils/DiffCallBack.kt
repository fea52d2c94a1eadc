/*
 * Lets DiffUtil match two chapter lists. Rows with the same treeId count as one row, and such a
 * row is unchanged only when its entities are equal.
 */
package com.melsanor.kan_dian.utils

import androidx.recyclerview.widget.DiffUtil
import com.melsanor.kan_dian.entity.LikeErrorCursorEntity

/** Diff of two favourite/wrong-question chapter lists: a chapter is its treeId. */
class DiffCallBack(
    private val oldList: List<LikeErrorCursorEntity>,
    private val newList: List<LikeErrorCursorEntity>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].treeId == newList[newItemPosition].treeId

    /**
     * Rests on the entity's equals; without an overriding equals this is an identity check.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
