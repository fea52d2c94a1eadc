/*
 * Shows the downloads that are still in progress, one row per MyAllFileDbBean with name, size,
 * progress bar and a state label. A row click toggles that download, or in edit mode toggles its
 * checkbox for bulk actions. Progress callbacks from VideoDownLoadUtils all enter through
 * updateProcess. It updates the matching row and redraws it with payload 1, or, for state 32,
 * drops the row and fires downloadFinishListener once nothing is left. Payload 0 redraws only the
 * checkbox. The edit flag is shared by all paths: while it is set, progress callbacks are ignored
 * and clicks change selection.
 */
package com.melsanor.kan_dian.ui.download.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.melsanor.kan_dian.databinding.LayoutItemProgressBinding
import com.melsanor.kan_dian.ui.download.bean.MyAllFileDbBean
import com.melsanor.kan_dian.ui.download.iml.ReDownloadManager
import com.melsanor.kan_dian.ui.download.iml.VideoDownLoadUtils

class DownloadAdapter : RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder>(), ReDownloadManager {

    /**
     * Backing list whose order is the adapter position order; rows are found by comparing
     * id.toString() with the liveId from callbacks.
     */
    private val data = mutableListOf<MyAllFileDbBean>()
    private var edit = false

    var selectedHasListener: ((hasSelected: Boolean, isAllSelect: Boolean) -> Unit)? = null

    /**
     * Called only from updateProcess, and only with true, after a completion leaves or finds the
     * list empty.
     */
    var downloadFinishListener: ((all: Boolean) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): DownloadViewHolder {
        return DownloadViewHolder(LayoutItemProgressBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: DownloadViewHolder,
                                  position: Int,
                                  payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // Only payloads[0] is read: 0 comes from selection changes, 1 from state or progress
        // changes, and any other value changes nothing.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val item = data[position]
            payloads[0].run {
                if (this == 0) {
                    holder.binding.checkbox.isChecked = item.isChecked
                } else if (this == 1) {
                    updateDownLoadState(holder, item.downloadState)
                    holder.binding.progressBar.progress = item.downloadPosition.toInt()
                }
            }
        }
    }

    /**
     * Clearing every flag means a new edit session always starts with nothing selected; the full
     * redraw shows the checkboxes.
     */
    override fun enterEdit() {
        edit = true
        data.forEach { it.isChecked = false }
        notifyDataSetChanged()
    }

    /**
     * Checked flags are kept, as in DownloadModuleClaListAdapter: the list screen leaves edit mode
     * before it deletes the checked rows. enterEdit clears them.
     */
    override fun exitEdit() {
        edit = false
        notifyDataSetChanged()
    }

    @Synchronized
    private fun updateDownLoadState(holder: DownloadViewHolder, state: Int) {
        holder.binding.speed.text = when (state) {
            0 -> "等待中" //等待中
            4 -> {  //开始
                " 正在下载"
            }
            8 -> "暂停下载"
            32 -> {
                holder.binding.progressBar.progress = 100
                "下载完成"
            }
            16 -> "下载错误"
            1 -> "连接中"
            2 -> "连接错误"
            else -> "下载错误"
        }
    }

    @Synchronized
    fun updateProcess(liveId: String, state: Int, position: Int) {
        Log.i("DownloadAdapter", "liveId = $liveId state = $state position = $position")
        if (state != 4)
            Log.i("DownloadAdapter", "liveId = $liveId state = $state position = $position")
        if (edit) return
        if (state == 32) {
            // Walking backwards keeps removeAt from shifting rows not yet visited: for rows [A, B,
            // A] and liveId A, index 2 goes first, then index 0.
            for (i in (0 until data.size).reversed()) {
                if (data[i].id.toString() == liveId) {
                    //下载完成  移除该条目
                    data.removeAt(i)
                    notifyItemRemoved(i)
                }
            }
            if (itemCount == 0) {
                downloadFinishListener?.invoke(true)
            }
        } else {
            //更新Item
            for (i in 0 until data.size) {
                if (data[i].id.toString() == liveId) {
                    data[i].downloadState = state
                    if (position != -1) {
                        data[i].downloadPosition = position.toLong()
                    }
                    notifyItemChanged(i, 1)
                }
            }
        }
    }

    @Synchronized
    fun refresh(data: List<MyAllFileDbBean>) {
        DiffUtil.calculateDiff(DiffCallBack(this.data, data)).apply {
            this@DownloadAdapter.data.clear()
            this@DownloadAdapter.data.addAll(data)
            this.dispatchUpdatesTo(this@DownloadAdapter)
        }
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
     * The reverse walk lets checked rows be removed in place. Each one is deleted in
     * VideoDownLoadUtils before its row goes, and edit is reset so progress callbacks apply again.
     */
    override fun deleteSelected() {
        if (data.isNotEmpty()) {
            for (i in (0 until data.size).reversed()) {
                if (data[i].isChecked) {
                    VideoDownLoadUtils.getInstance().deleteDownload(data[i].id.toString())
                    data.removeAt(i)
                    notifyItemRemoved(i)
                }
            }
            edit = false
        }
    }

    /**
     * Rows are not changed here; their labels change only when updateProcess receives new states.
     */
    override fun pauseAll() {
        if (data.isNotEmpty()) {
            for (i in 0 until data.size) {
                VideoDownLoadUtils.getInstance().pauseDownload(data[i].id.toString())
            }
        }
    }

    override fun startAll() {
        if (data.isNotEmpty()) {
            for (i in 0 until data.size) {
                // Every row shows the state-0 label first, and each start's callback then reports
                // through updateProcess.
                data[i].downloadState = 0
                notifyItemChanged(i, 1)
                VideoDownLoadUtils.getInstance().startDownLoad(data[i]) { liveId, dstate, position ->
                    updateProcess(liveId, dstate, position)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: DownloadViewHolder, position: Int) {
        val item = data[position]
        with(holder.binding) {
            name.text = item.courseName
            // Integer division truncates: 5,767,168 bytes / 1,048,576 gives "5MB", and anything
            // under 1 MiB shows "0MB".
            fileSize.text = "${item.totalSize / (1024 * 1024)}" + "MB"
            checkbox.visibility = if (edit) View.VISIBLE else View.GONE
            progressBar.progress = item.downloadPosition.toInt()
            checkbox.isChecked = item.isChecked
            // Runs after the progress assignment, so a row in state 32 always shows a full bar.
            updateDownLoadState(holder, item.downloadState)
            // The listener captures item and position from this bind.
            holder.itemView.setOnClickListener {
                if (edit) {
                    item.isChecked = !item.isChecked
                    notifyItemChanged(position, 0)
                    selectedHasListener?.run {
                        // Scans every row: checked states [true, false] report hasSelected = true,
                        // isAllSelect = false.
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
                    // The callback's own id is ignored and the item's id is passed on, so updates
                    // always target this row.
                    VideoDownLoadUtils.getInstance().changeDownloadState(item) { d_liveId, state, position ->
                        updateProcess(item.id.toString(), state, position)
                    }
                }
            }

        }
    }

    override fun getItemCount(): Int = data.size

    override fun getItemId(position: Int): Long = position.toLong()

    class DownloadViewHolder(val binding: LayoutItemProgressBinding) : RecyclerView.ViewHolder(binding.root)
}
