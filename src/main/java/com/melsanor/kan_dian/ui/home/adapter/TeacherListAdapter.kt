/*
 * Shows the head teacher's one-to-one chats and rebinds only the part a payload names. The flow
 * mirrors GroupConversationListAdapter: refresh swaps the whole list, sort reorders through
 * refresh, and a full bind runs bindName and then bindUnreadAndLast. The unread count and
 * last-message text come from that adapter's companion helpers, so both lists format them alike.
 */
package com.melsanor.kan_dian.ui.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.melsanor.comm_core.utils.rx.RxBindingUtils
import com.melsanor.kan_dian.databinding.ItemTeacherList01Binding
import com.melsanor.kan_dian.entity.TeacherListEntity

/**
 * The head teacher's one-to-one chats: name, last message and unread count (with a dot). Payload 0
 * rebinds the unread count and last message, 1 the name.
 */
class TeacherListAdapter(
    private val itemClick: (data: TeacherListEntity, position: Int) -> Unit
) : RecyclerView.Adapter<TeacherListAdapter.TeacherListViewHolder>() {

    val data = mutableListOf<TeacherListEntity>()

    class TeacherListViewHolder(val binding: ItemTeacherList01Binding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TeacherListViewHolder(
        ItemTeacherList01Binding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun refresh(data: List<TeacherListEntity>) {
        // The copy lets sort, or the binding adapter, pass any list, this one included, without
        // the clear below emptying it.
        val list = data.toList()
        this.data.clear()
        this.data.addAll(list)
        notifyDataSetChanged()
    }

    /** Chats with the newest last message first. */
    fun sort() {
        // The order is stable, and a chat with no conversation or message sorts last as time 0.
        refresh(data.sortedByDescending { it.conversationInfo?.lastMessage?.timestamp ?: 0L })
    }

    override fun onBindViewHolder(holder: TeacherListViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        // Only the first payload is read; a value other than 0 or 1 changes nothing.
        when (payloads[0]) {
            0 -> bindUnreadAndLast(holder, position)
            1 -> bindName(holder, position)
        }
    }

    override fun onBindViewHolder(holder: TeacherListViewHolder, position: Int) {
        bindName(holder, position)
        bindUnreadAndLast(holder, position)
    }

    private fun bindName(holder: TeacherListViewHolder, position: Int) {
        val item = data[position]
        // Prefers the profile's nickname and falls back to the conversation's show name; with
        // neither, the text is set to null and shows empty.
        holder.binding.mTvTeacherName.text = item.info?.nickName ?: item.conversationInfo?.showName
    }

    private fun bindUnreadAndLast(holder: TeacherListViewHolder, position: Int) {
        val item = data[position]
        // Set again on each bind because holders are reused; the position is read only when the
        // row is clicked.
        RxBindingUtils.setViewClicks(holder.itemView) { itemClick.invoke(item, holder.adapterPosition) }
        val unread = GroupConversationListAdapter.unreadOf(item.conversationInfo)
        // The dot and the count show and hide together; both are hidden at 0.
        holder.binding.mImgPoint.isVisible = unread > 0
        holder.binding.mTvNoReadMsgCount.isVisible = unread > 0
        // Example: 5 shows "5" and 100 shows "99+".
        holder.binding.mTvNoReadMsgCount.text = if (unread > 99) "99+" else unread.toString()
        holder.binding.mTvSku.text = GroupConversationListAdapter.lastMessageText(item.conversationInfo?.lastMessage)
    }

    override fun getItemCount(): Int = data.size

    /**
     * The profile's user id wins over the conversation's; its hash is the row id, or the position
     * when both are missing.
     */
    override fun getItemId(position: Int): Long =
        (data[position].info?.userID ?: data[position].conversationInfo?.userID)?.hashCode()?.toLong() ?: position.toLong()
}
