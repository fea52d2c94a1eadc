/*
 * Tells DiffUtil how two snapshots of the download list differ, so that only the affected rows are
 * moved or rebound. Rows are matched by keyId. A matched row counts as changed when its download
 * state, download percent, play position or check mark differs.
 */
package com.melsanor.kan_dian.ui.download.adapter

import androidx.recyclerview.widget.DiffUtil
import com.melsanor.kan_dian.ui.download.bean.MyAllFileDbBean

/** Diff of two download lists: a download is its record (keyId); its state and progress are its content. */
class DiffCallBack(
    private val oldList: List<MyAllFileDbBean>,
    private val newList: List<MyAllFileDbBean>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].keyId == newList[newItemPosition].keyId

    /**
     * No other field is compared, so a change to, say, fileName alone does not rebind the row.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return old.downloadState == new.downloadState && old.downloadPosition == new.downloadPosition &&
                old.playPosition == new.playPosition && old.isChecked == new.isChecked
    }
}
