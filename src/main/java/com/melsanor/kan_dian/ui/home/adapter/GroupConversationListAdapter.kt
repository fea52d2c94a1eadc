/*
 * Shows the class groups in a RecyclerView and rebinds only the part a payload names. refresh
 * replaces the whole list and redraws every row, and sort reorders the current list through
 * refresh. A full bind sets the name and avatar, then calls bindUnreadAndLast, which sets the
 * click listener, the unread badge, and the last message with its time. The companion's
 * lastMessageText and unreadOf are also used by TeacherListAdapter.
 */
package com.melsanor.kan_dian.ui.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.melsanor.comm_core.utils.GlideUtils
import com.melsanor.comm_core.utils.rx.RxBindingUtils
import com.melsanor.kan_dian.databinding.ItemImConversationList01Binding
import com.melsanor.kan_dian.entity.GroupListEntity
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil
import java.util.Date

/**
 * The head teacher's class groups: name, avatar, unread count and last message of each. Payload 0
 * rebinds unread count and last message, 1 the name, 2 the avatar.
 */
class GroupConversationListAdapter(
    private val itemClick: (data: GroupListEntity, position: Int) -> Unit
) : RecyclerView.Adapter<GroupConversationListAdapter.GroupConversationListViewHolder>() {

    /**
     * Public and mutable, but only refresh notifies the adapter; code that edits this list
     * directly must notify it too.
     */
    val data = mutableListOf<GroupListEntity>()

    class GroupConversationListViewHolder(val binding: ItemImConversationList01Binding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = GroupConversationListViewHolder(
        ItemImConversationList01Binding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun refresh(data: List<GroupListEntity>) {
        // Copies the input before clearing, so refresh(data) with this same list keeps its items
        // instead of emptying them.
        val list = data.toList()
        this.data.clear()
        this.data.addAll(list)
        notifyDataSetChanged()
    }

    /** Groups with the newest last message first; groups without messages keep their order last. */
    fun sort() {
        // Example: last-message times 5, none and 9 become 9, 5, none; a missing conversation or
        // message counts as time 0.
        refresh(data.sortedByDescending { it.conversationInfo?.lastMessage?.timestamp ?: 0L })
    }

    override fun onBindViewHolder(holder: GroupConversationListViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        // Only the first payload is read. A value other than 0, 1 or 2 leaves the row as it was.
        when (payloads[0]) {
            0 -> bindUnreadAndLast(holder, position)
            1 -> holder.binding.mTvGroupName.text = data[position].groupInfo?.groupName
            2 -> GlideUtils.loadImg(holder.binding.mIconsViews, data[position].groupInfo?.faceUrl)
        }
    }

    override fun onBindViewHolder(holder: GroupConversationListViewHolder, position: Int) {
        val item = data[position]
        holder.binding.mTvGroupName.text = item.groupInfo?.groupName
        GlideUtils.loadImg(holder.binding.mIconsViews, item.groupInfo?.faceUrl)
        bindUnreadAndLast(holder, position)
    }

    private fun bindUnreadAndLast(holder: GroupConversationListViewHolder, position: Int) {
        val item = data[position]
        val binding = holder.binding
        // Set again on every bind because holders are reused for other groups. The lambda keeps
        // this item but reads adapterPosition at click time, which is NO_POSITION (-1) while the
        // row is being removed.
        RxBindingUtils.setViewClicks(holder.itemView) { itemClick.invoke(item, holder.adapterPosition) }
        // A group flagged as read shows no badge whatever the SDK count says; otherwise a missing
        // conversation counts as 0.
        val unread = if (item.msgReadFlag) 0 else item.conversationInfo?.unreadCount ?: 0
        binding.mTvMessageCount.isVisible = unread > 0
        // Example: 7 shows "7" and 150 shows "99+"; at 0 the text is still set, but the view is
        // hidden.
        binding.mTvMessageCount.text = if (unread > 99) "99+" else unread.toString()
        val lastMsg = item.conversationInfo?.lastMessage
        binding.mTvLastChatHistory.text = lastMessageText(lastMsg)
        // The timestamp is taken as seconds and turned into milliseconds for Date; no message, or
        // a timestamp of 0 or less, leaves the time blank.
        binding.mTvLastMessageData.text =
            if (lastMsg == null || lastMsg.timestamp <= 0) "" else DateTimeUtil.getTimeFormatText(Date(lastMsg.timestamp * 1000))
    }

    override fun getItemCount(): Int = data.size

    /**
     * Uses the group id's hash, or the position when there is no id; these ids only take effect
     * when stable ids are switched on with setHasStableIds(true).
     */
    override fun getItemId(position: Int): Long =
        data[position].groupInfo?.groupID?.hashCode()?.toLong() ?: position.toLong()

    companion object {
        /** "name：text" of a message, "[图片]"/"[文件]" for those, nothing for other kinds. */
        fun lastMessageText(msg: V2TIMMessage?): String {
            if (msg == null) return ""
            // Any other message kind returns "" at once, without the nickname.
            val body = when (msg.elemType) {
                V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> msg.textElem?.text ?: ""
                V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> LastMessageConversationListAdapter.ImageMessage
                V2TIMMessage.V2TIM_ELEM_TYPE_FILE -> "[文件]"
                else -> return ""
            }
            // Example: nickname "n" and text "hi" give "n：hi"; an empty or missing nickname gives
            // just "hi".
            return if (msg.nickName.isNullOrEmpty()) body else "${msg.nickName}：$body"
        }

        /** The unread count of a conversation, 0 without one. */
        fun unreadOf(conversation: V2TIMConversation?): Int = conversation?.unreadCount ?: 0
    }
}
