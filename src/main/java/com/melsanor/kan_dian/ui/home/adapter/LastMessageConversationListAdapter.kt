/*
 * Shows instant-messaging conversations as RecyclerView rows with a name, an avatar, an unread
 * badge and a one-line preview of the last message with its time. The adapter owns the list
 * `data`, and refresh replaces it in one step. A full bind sets the name and avatar and calls
 * handlerUnReadMsg and then handlerLastMsg. A partial bind with an Int payload updates only one
 * part: 0 for the badge and preview, 1 for the name, 2 for the avatar. The row click handler is
 * set inside handlerLastMsg, so payloads 1 and 2 keep the handler from the earlier bind.
 */
package com.melsanor.kan_dian.ui.home.adapter

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SpanUtils
import com.melsanor.comm_core.utils.GlideUtils
import com.melsanor.comm_core.utils.rx.RxBindingUtils
import com.melsanor.kan_dian.databinding.ItemImConversationList01Binding
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMGroupAtInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil
import java.util.Date

class LastMessageConversationListAdapter(
    private val itemClickListener: (conversation: V2TIMConversation, position: Int) -> Unit
) :
    RecyclerView.Adapter<LastMessageConversationListAdapter.LastMessageConversationListViewHolder>() {
    /**
     * Backing list for the adapter: bind positions index it directly. Callers should replace it
     * through refresh so that notifyDataSetChanged runs.
     */
    val data = mutableListOf<V2TIMConversation>()

    class LastMessageConversationListViewHolder(var binding: ItemImConversationList01Binding) :
        RecyclerView.ViewHolder(binding.root)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LastMessageConversationListViewHolder(
            ItemImConversationList01Binding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    /**
     * Clears first and then copies, so the caller's list is not kept. Passing this.data itself
     * would leave the list empty.
     */
    fun refresh(data: List<V2TIMConversation>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Copies the current list into a new one before calling refresh, because refresh clears
     * this.data before it adds. The order stays the same and every row is bound again.
     */
    fun sort() {
        val list = mutableListOf<V2TIMConversation>()
        list.addAll(this.data)
        refresh(list)
    }

    /**
     * RecyclerView passes the payloads given to notifyItemChanged(position, payload). Only the
     * first payload is read, and it is cast to Int, so a payload of any other type throws. Values
     * other than 0, 1 and 2 change nothing.
     */
    override fun onBindViewHolder(
        holder: LastMessageConversationListViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.isEmpty()) {
            //默认的刷新全部
            //调用的方法和 onBindViewHolder(final ViewHolder holder, final int position) 是一样的
            onBindViewHolder(holder, position)
        } else {
            if (payloads.isNotEmpty()) {
                when (payloads[0] as Int) {
                    //未读消息
                    //未读消息state为0
                    0 -> {
                        handlerUnReadMsg(holder, position)
                        handlerLastMsg(holder, position)
                    }
                    //更新群名称
                    1 -> holder.binding.mTvGroupName.text = data[position].showName
                    //更新群头像
                    2 -> GlideUtils.loadImg(holder.binding.mIconsViews, data[position]?.faceUrl)
                }
            }
        }

    }

    /**
     * 处理未读消息的显示
     */
    private fun handlerUnReadMsg(holder: LastMessageConversationListViewHolder, position: Int) {
        // A null unread count counts as 0. The badge is hidden at 0 and capped in its text: 5
        // shows "5", and 150 shows "99+".
        val conversation = data[position]
        val unReadCount = conversation?.unreadCount ?: 0
        val binding = holder.binding
        binding.mTvMessageCount.isVisible = unReadCount > 0
        binding.mTvMessageCount.text = if (unReadCount > 99) "99+" else unReadCount.toString()
    }

    /**
     * 处理最后一条消息的显示
     */
    private fun handlerLastMsg(holder: LastMessageConversationListViewHolder, position: Int) {
        // Builds the preview as styled segments on mTvLastChatHistory, and also sets the row's
        // click handler and the time text.
        val conversation = data[position]
        // The handler captures the conversation and position from this bind. If rows move without
        // being bound again, the click reports the old position.
        RxBindingUtils.setViewClicks(holder.itemView) { itemClickListener.invoke(conversation, position) }
        val binding = holder.binding
        val tvLastChatHistory = binding.mTvLastChatHistory
        // Segments are only collected here. Nothing reaches the TextView until create() runs at
        // the end of the preview branch.
        val spanUtils = SpanUtils.with(tvLastChatHistory)
        if (conversation?.lastMessage == null) {
            tvLastChatHistory.text = ""
            binding.mTvLastMessageData.text = ""
            return
        }
        // From here on lastMsg is not null. The timestamp is in seconds and is multiplied by 1000
        // for Date, so 1,600 becomes 1,600,000 ms. A timestamp of 0 or less shows a blank time.
        val lastMsg = conversation?.lastMessage ?: return

        // 判断是否是自己的
        val isSelf = lastMsg.sender ==
                V2TIMManager.getInstance().loginUser
        // 消息的时间
        binding.mTvLastMessageData.text = if (lastMsg.timestamp <= 0) "" else
            DateTimeUtil.getTimeFormatText(Date(lastMsg.timestamp * 1000))
        //判断是否含有@自己,groupAtUserList是所有被@的
        //如果包含自己或@所有人就做相应的显示处理
        if (lastMsg?.groupAtUserList?.contains(V2TIMManager.getInstance().loginUser) == true
            || lastMsg?.groupAtUserList?.contains(V2TIMGroupAtInfo.AT_ALL_TAG) == true
        ) {
            // 没有未读消息时不显示@提示
            if (conversation?.unreadCount != 0) {
                // The red @ marker goes first, and only when the conversation has unread messages
                // and the last message names the login user or the all-members tag.
                spanUtils.append(AtMe).setForegroundColor(Color.parseColor("#FF1725"))
            }
        }

        // Only text, image and file messages get a preview. Every other element type ends in the
        // else branch, which blanks the preview.
        if (lastMsg?.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT
            || lastMsg?.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE
            || lastMsg?.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_FILE
        ) {
            when (lastMsg?.status) {
                // For a revoked message, the user's own message gets a fixed phrase. Anyone else's
                // gets a role label, their nickname, then the phrase.
                V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED -> {
                    // The user's own revoke reads as such; others' name their role and nickname.
                    if (isSelf) {
                        spanUtils.append("您撤回了一条消息")
                    } else {
                        // A sender ID that starts with "s" gets the student label, and any other
                        // ID gets the teacher label. For example, "s42" with nickname Li gives
                        // "[学员]Li：".
                        if (lastMsg?.sender?.startsWith("s") == true) {
                            spanUtils.append(
                                RoleStudent + lastMsg?.nickName + "："
                            )
                        } else {
                            spanUtils.append(
                                RoleTeacher + lastMsg?.nickName + "："
                            )
                        }
                        // SpanUtils applies a style to the segment appended just before it, so
                        // only the label and nickname turn grey here.
                        spanUtils.setForegroundColor(Color.parseColor("#999999"))
                        spanUtils.append("撤回了一条消息")
                    }
                }
                V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL -> {
                    spanUtils.append("消息发送失败")
                }
                V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED -> {
                    spanUtils.append("消息已被删除")
                }
                V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC -> {

                    // A sent message starts with a grey label for the sender's role and nickname,
                    // and the segment for its element type follows.
                    if (lastMsg?.sender?.startsWith("s") == true) {
                        spanUtils.append(
                            RoleStudent + lastMsg?.nickName + "："
                        ).setForegroundColor(Color.parseColor("#999999"))
                    } else {
                        spanUtils.append(
                            RoleTeacher + lastMsg?.nickName + "："
                        ).setForegroundColor(Color.parseColor("#999999"))
                    }
                    when (lastMsg?.elemType) {
                        V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> {

                            // Text messages show their raw text. Image messages show the image
                            // label, and file messages show the unknown-type label.
                            spanUtils.append(lastMsg.textElem.text)
                        }
                        V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> {
                            spanUtils.append(ImageMessage)
                        }
                        V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS -> {
                            Log.i(
                                lastMsg.javaClass.toString(),
                                "group tips message count = " + lastMsg.groupTipsElem.groupChangeInfoList.size + " "
                            )
                            spanUtils.append("")
                        }
                        V2TIMMessage.V2TIM_ELEM_TYPE_FILE -> {
                            spanUtils.append(UnKnownMessage)
                        }
                    }
                }
                else -> spanUtils.append(UnKnownMessage)
            }
            // Greys the last appended segment, then create() writes all the segments into the
            // TextView.
            spanUtils.setForegroundColor(Color.parseColor("#999999")).create()
        } else {
            // No create() runs on this path, so an @ marker appended earlier is dropped along with
            // the preview.
            binding?.mTvLastChatHistory?.text = ""
        }
    }

    /**
     * Full bind used by RecyclerView and by the payload overload when there are no payloads.
     */
    override fun onBindViewHolder(holder: LastMessageConversationListViewHolder, position: Int) {
        val conversation = data[position]
        val binding = holder.binding

        binding?.mTvGroupName?.text = conversation?.showName

        handlerUnReadMsg(holder, position)
        handlerLastMsg(holder, position)

        GlideUtils.loadImg(binding.mIconsViews, conversation?.faceUrl)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Item IDs are the positions, so an ID follows the row slot, not the conversation.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    /**
     * Bracketed labels put into the preview text.
     */
    companion object {
        const val AtMe = "[有人@我]"
        const val RoleTeacher = "[老师]"
        const val RoleStudent = "[学员]"
        const val UnKnownMessage = "[未知类型消息]"
        const val ImageMessage = "[图片]"
    }
}
