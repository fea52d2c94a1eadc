/*
 * Binds download task rows, each an Aria AbsEntity, to a state icon, a 1-based position and a file
 * name parsed from the entity's JSON string. mPositions maps each row's key (url for a
 * DownloadEntity, groupHash for a DownloadGroupEntity, empty otherwise) to its row index. The
 * constructor seeds that map, addDownloadEntity extends it, and updateState and setProgress look
 * rows up through it to replace the entity and refresh one row; a cancel instead removes the row
 * and rebuilds the whole map. The lookup and update methods are synchronized on the adapter so
 * calls from download callbacks do not interleave.
 */
package com.melsanor.kan_dian.download

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.arialyy.aria.core.download.DownloadEntity
import com.arialyy.aria.core.download.DownloadGroupEntity
import com.arialyy.aria.core.inf.AbsEntity
import com.arialyy.aria.core.inf.IEntity
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.kan_dian.R
import java.util.concurrent.ConcurrentHashMap

class OldDownLoadingAdapter(context: Context, data: List<AbsEntity>?, var mDialog: DownLoadBottomDialog1 )
    : AbsRVAdapter<AbsEntity, OldDownLoadingAdapter.SimpleHolder>(context, data) {
    /**
     * Key to row index; a concurrent map so reads and writes from different threads stay
     * consistent, and it must be rebuilt whenever rows shift.
     */
    private val mPositions: ConcurrentHashMap<String, Int> = ConcurrentHashMap<String, Int>()

    private fun getKey(entity: AbsEntity): String {
        return if (entity is DownloadEntity) {
            entity.url
        } else if (entity is DownloadGroupEntity) {
            entity.groupHash
        } else {
            ""
        }
    }


    override fun getViewHolder(convertView: View, viewType: Int): SimpleHolder {
        return SimpleHolder(convertView)
    }

    override fun setLayoutId(type: Int): Int {
        return R.layout.layout_item_download_state
    }

    fun addDownloadEntity(entity: DownloadEntity) {
        mData.add(entity)

        // Uses the map's size as the new index, which matches the row only while every row has a
        // distinct key; e.g. three rows with unique urls give the new entity index 3.
        mPositions[entity.url] = mPositions.size
    }

    override fun getItemViewType(position: Int): Int {
        val entity = mData[position]
        if (entity is DownloadEntity) {
            return 1
        } else if (entity is DownloadGroupEntity) {
            return 2
        }
        return -1
    }

    @Synchronized
    fun updateState(entity: AbsEntity) {
        if (entity.state == IEntity.STATE_CANCEL) {
            mData.remove(entity)

            // Removing a row shifts every later index, so the map is rebuilt from scratch; a row
            // at index 2 moves to 1 after row 0 is removed.
            mPositions.clear()
            for ((i, row) in mData.withIndex()) {
                val key = getKey(row)
                mPositions[key] = i
            }
            notifyDataSetChanged()
        } else {
            val position = indexItem(getKey(entity))
            if (position == -1) {
                return
            }
            // Guards against a map entry that points past the end of mData.
            if (position >= mData.size) {
                return
            }
            mData[position] = entity
            notifyItemChanged(position)
        }
    }

    @Synchronized
    private fun indexItem(key: String): Int {
        val keys: Set<String> = mPositions.keys
        for (k in keys) {
            // Linear scan over the keys; it returns the same index a direct map lookup would.
            if (k == key) {
                return mPositions[k]!!
            }
        }
        return -1
    }

    @Synchronized
    fun setProgress(entity: AbsEntity) {
        val key = entity.key
        var pos = indexItem(key)
        if (pos == -1) {
            return
        }
        if (pos >= mData.size) {
            return
        }
        mData[pos] = entity
        // The entity is sent as a payload, which RecyclerView delivers to the payload-aware bind
        // path instead of a full rebind.
        notifyItemChanged(pos, entity)
    }

    override fun bindData(holder: SimpleHolder, position: Int, item: AbsEntity) {
        handleProgress(holder, item)
    }

    override fun bindData(holder: SimpleHolder, position: Int, item: AbsEntity, payloads: List<Any>) {
        updateSpeed(holder, payloads.get(0) as AbsEntity)
    }


    private fun updateSpeed(holder: SimpleHolder, entity: AbsEntity) {
        val len = entity.fileSize
        val progress = entity.currentProgress
    }

    private fun handleProgress(holder: SimpleHolder, downloadEntity: AbsEntity) {
        // Rows are bound as DownloadEntity; any state not listed below leaves the icon from
        // whichever row last used this recycled view.
        val entity = downloadEntity as DownloadEntity
        when (entity.state) {
            IEntity.STATE_PRE, IEntity.STATE_POST_PRE ->
                holder.iv_load_state.setImageResource(R.mipmap.ic_download_loading)

            IEntity.STATE_RUNNING ->
                holder.iv_load_state.setImageResource(R.mipmap.ic_download_run)

            IEntity.STATE_STOP -> {
                holder.iv_load_state.setImageResource(R.mipmap.ic_download_pause)
            }
            IEntity.STATE_COMPLETE -> {
                holder.iv_load_state.setImageResource(R.mipmap.ic_download_finish)
            }
            IEntity.STATE_FAIL, IEntity.STATE_OTHER -> {
                holder.iv_load_state.setImageResource(R.mipmap.ic_download_error)
            }
            IEntity.STATE_WAIT -> {
                holder.iv_load_state.setImageResource(R.mipmap.ic_download_wait)
            }
        }
        val bean = GsonUtils.fromJson(entity.str, SingleFileBean::class.java)
        // adapterPosition is 0-based, so the first row shows 1.
        holder.tv_position.text = (holder.adapterPosition + 1).toString()
        holder.tv_file_name.text = bean.fileName
        holder.itemView.setOnClickListener {
            // Without a network the tap only shows a toast; otherwise it starts the task for this
            // file again and redraws every row.
            if (!CommonUtils.hasNetWorkConection()) {
                ToastUtils.showShort(R.string.str_no_net_prompts)
                return@setOnClickListener
            }
            DownLoadManager.instance.startTask(context,bean){}
            notifyDataSetChanged()
        }
    }



    inner class SimpleHolder(itemView: View) : AbsHolder(itemView) {
        var tv_position: TextView
        var tv_file_name: TextView
        var iv_load_state: ImageView

        init {
            tv_position = itemView.findViewById(R.id.tv_position)
            tv_file_name = itemView.findViewById(R.id.tv_file_name)
            iv_load_state= itemView.findViewById(R.id.iv_load_state)
        }
    }

    init {
        // Seeds the map from the initial list; entities that share a key keep only the last index.
        data?.forEachIndexed { index, absEntity ->  mPositions[getKey(absEntity)] = index }

    }
}
