/*
 * Lists finished downloads with course name, finish date and last watched position. Outside edit
 * mode a click passes the item to itemClickListener. In edit mode a click toggles the row's check
 * and reports the selection through selectedHasListener. Only the two-argument onBindViewHolder is
 * overridden, so the payload-0 notifications from selection changes rebind the whole row. The edit
 * flag decides both checkbox visibility and what a click does.
 */
package com.melsanor.kan_dian.ui.download.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.melsanor.comm_core.utils.rx.RxBindingUtils
import com.melsanor.kan_dian.databinding.ItemDownloadMudleClaList01Binding
import com.melsanor.kan_dian.ui.download.bean.MyAllFileDbBean
import com.melsanor.kan_dian.ui.download.iml.DownloadManager
import com.melsanor.kan_dian.ui.download.iml.VideoDownLoadUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class DownloadModuleClaListAdapter(private val itemClickListener: (MyAllFileDbBean) -> Unit) :
    RecyclerView.Adapter<DownloadModuleClaListAdapter.DownloadModuleClaListViewHolder>(),
    DownloadManager {

    private val data: MutableList<MyAllFileDbBean> = mutableListOf()
    private var edit = false

    var selectedHasListener: ((hasSelected: Boolean, isAllSelect: Boolean) -> Unit)? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DownloadModuleClaListViewHolder {
        return DownloadModuleClaListViewHolder(
            ItemDownloadMudleClaList01Binding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: DownloadModuleClaListViewHolder, position: Int) {
        val item = data[position]
        // Reattached on every bind, so the listener holds the item and position from the latest
        // bind.
        RxBindingUtils.setViewClicks(holder.itemView) {
            if (edit) {
                item.isChecked = !item.isChecked
                notifyItemChanged(position, 0)
                selectedHasListener?.run {
                    var hasSelected = false
                    var isAllSelect = true
                    data.forEach {
                        if (it.isChecked) {
                            hasSelected = true
                        } else {
                            isAllSelect = false
                        }
                    }
                    this.invoke(hasSelected, isAllSelect)
                }
            } else {
                itemClickListener.invoke(item)
            }
        }
        with(holder.binding) {
            checkbox.visibility = if (edit) View.VISIBLE else View.GONE
            checkbox.isChecked = item.isChecked
            mTvCourseName.text = item.courseName
            // finishData is read as epoch milliseconds and formatted in the device's default time
            // zone.
            mTvDownLoadDate.text = SimpleDateFormat("yyyy-MM-dd").format(Date(item.finishData))
            Log.i(javaClass.simpleName, "playPosition >>> ${item.playPosition}")
            // 播放进度是时长，按 UTC 格式化以免受时区影响
            mTvLastPlayPosition.text =
                "上次观看至${SimpleDateFormat("HH：mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(item.playPosition)}"
        }
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    fun refresh(data: List<MyAllFileDbBean>) {
        DiffUtil.calculateDiff(DiffCallBack(this.data, data)).apply {
            this@DownloadModuleClaListAdapter.data.clear()
            this@DownloadModuleClaListAdapter.data.addAll(data)
            this@DownloadModuleClaListAdapter.notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = data.size

    /**
     * A new edit session always starts with nothing checked.
     */
    override fun enterEdit() {
        edit = true
        data.forEach { it.isChecked = false }
        notifyDataSetChanged()
    }

    override fun exitEdit() {
        edit = false
        notifyDataSetChanged()
    }

    /**
     * Reports (true, true) without scanning, because every row was just checked.
     */
    override fun selectAll() {
        for (i in 0 until data.size) {
            data[i].isChecked = true
            notifyItemChanged(i, 0)
        }
        selectedHasListener?.invoke(true, true)
    }

    override fun unSelectAll() {
        for (i in 0 until data.size) {
            data[i].isChecked = false
            notifyItemChanged(i, 0)
        }
        selectedHasListener?.invoke(false, false)
    }

    /**
     * Builds a new list of the unchecked rows to keep, so a forward walk is enough. Checked rows
     * [A✓, B, C✓] delete A and C and leave [B]. Edit is cleared before the refresh, so the redraw
     * hides the checkboxes.
     */
    override fun deleteSelected() {
        if (data.isNotEmpty()) {
            var selectedList = mutableListOf<MyAllFileDbBean>()
            for (i in 0 until data.size) {
                if (data[i].isChecked) {
                    VideoDownLoadUtils.getInstance().deleteDownload(data[i].id.toString())
                } else {
                    selectedList.add(data[i])
                }
            }
            edit = false
            refresh(selectedList)
        }
    }

    /**
     * The id is the current position, so a row's id changes whenever rows before it are removed.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    class DownloadModuleClaListViewHolder(val binding: ItemDownloadMudleClaList01Binding) :
        RecyclerView.ViewHolder(binding.root)

}
