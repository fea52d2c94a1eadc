/*
 * Adjusts each row of a Tencent IM UI kit chat list after the base adapter has bound it. Each bind
 * lets the superclass fill the holder first, then acts by holder kind: it recolors the read marker
 * and crops avatars, turns the first web address in some text messages into a clickable span,
 * wires file rows to download or open the file, and rewrites tip rows for revoked messages and
 * group events. Two optional constructor callbacks connect it to the screen: one receives tapped
 * link URLs, the other fires after every data source change. Some kit fields are read by
 * reflection, so a renamed field throws at bind time.
 */
package com.melsanor.kan_dian.ui.chat

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melsanor.kan_dian.R
import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import com.tencent.imsdk.v2.V2TIMGroupTipsElem
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.component.gatherimage.SynthesizedImageView
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageContentHolder
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageFileHolder
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageTextHolder
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageTipsHolder
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

/**
 * Both callbacks are mutable and nullable, so they can be set or replaced after construction; a
 * null callback makes its event do nothing here.
 */
class ChatMessageListAdapter(var textContentViewClickListener: ((String) -> Unit)? = null, var notifyNewMessageEventList: (() -> Unit)? = null) : MessageListAdapter() {
    /**
     * Runs the base update first so the list already holds the new data when
     * notifyNewMessageEventList is invoked.
     */
    override fun notifyDataSourceChanged(type: Int, value: Int) {
        super.notifyDataSourceChanged(type, value)
        notifyNewMessageEventList?.invoke()
    }

    @SuppressLint("DiscouragedPrivateApi", "SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every block below only adjusts views the base class has already filled, so this call
        // must stay first.
        super.onBindViewHolder(holder, position)
        val mEntity = getItem(position)
        if (holder is MessageContentHolder) {
            // Peer-read messages get a grey read marker and unread ones the other color.
            holder.isReadText.setTextColor(Color.parseColor(if (mEntity.isPeerRead) "#777777" else "#E9967A"))
            // The image view inside UserIconView is reached through its declared field mIconView
            // by reflection; one Field object serves both the right and left avatars, and each is
            // set to center-crop.
            val userIconViewClass = Class.forName("com.tencent.qcloud.tim.uikit.component.gatherimage.UserIconView")
            val field = userIconViewClass.getDeclaredField("mIconView")
            field.isAccessible = true
            val rightUserIconView = field.get(holder.rightUserIcon) as SynthesizedImageView
            rightUserIconView.scaleType = ImageView.ScaleType.CENTER_CROP

            val leftUserIconView = field.get(holder.leftUserIcon) as SynthesizedImageView
            leftUserIconView.scaleType = ImageView.ScaleType.CENTER_CROP
        }
        if (holder is MessageTextHolder) {
            // Only messages whose fromUser begins with "t" get link handling; this return leaves
            // onBindViewHolder entirely, so no later holder checks run for this bind.
            if (getItem(position).fromUser.startsWith("t").not())
                return
            // Expects the text view as the first child of the first child of msgContentFrame; any
            // other layout is left unchanged.
            if (holder.msgContentFrame.childCount != 0) {
                val contentView = holder.msgContentFrame.getChildAt(0)
                if (contentView is ViewGroup) {
                    if (contentView.childCount != 0) {
                        val firstChild = contentView.getChildAt(0)
                        (firstChild as? TextView)?.apply {
                            text?.let { txt ->
                                var indexStart = -1
                                when {
                                    txt.contains("http") -> {
                                        indexStart = txt.indexOf("http")
                                    }
                                    txt.contains("www") -> {
                                        indexStart = txt.indexOf("www")
                                    }
                                    else -> {
                                        Log.i(txt.javaClass.toString(), "$txt no find 'www' or 'http'")
                                        // Because let and apply are inline, this return also exits
                                        // onBindViewHolder.
                                        return
                                    }
                                }
                                var indexEnd = -1
                                if (indexStart >= 0) {
                                    var result: String
                                    // The link ends at the first space or non-ASCII character
                                    txt.length.let { txtLen ->
                                        if (indexStart < txtLen) {
                                            indexEnd = txtLen
                                            for (i in indexStart + 1 until indexEnd) {
                                                if (txt[i] == ' ' || txt[i].toInt() > 127) {
                                                    indexEnd = i
                                                    break
                                                }
                                            }
                                        }
                                    }
                                    result = txt.subSequence(indexStart, indexEnd).toString()

                                    val spannableString = SpannableString(txt)
                                    val urlSpan: ClickableSpan = object : ClickableSpan() {
                                        override fun onClick(widget: View) {
                                            textContentViewClickListener?.invoke(if (result.startsWith("www")) "http://$result" else result)
                                        }

                                        override fun updateDrawState(ds: TextPaint) {
                                            super.updateDrawState(ds)
                                            ds.isUnderlineText = true
                                            // The link is drawn underlined in opaque black.
                                            ds.color = Color.parseColor("#ff000000")
                                        }
                                    }
                                    // The span covers indexStart until indexEnd, the same range as
                                    // result.
                                    spannableString.setSpan(urlSpan, indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    text = spannableString
                                    // Without LinkMovementMethod the TextView would not pass taps
                                    // to the ClickableSpan.
                                    movementMethod = LinkMovementMethod.getInstance()
                                }
                            }
                        }
                    }
                }
            }
        }
        if (holder is MessageFileHolder) {
            // The default tap opens the file at dataPath. The extension is taken from the last dot
            // in the file name, so "report.tar.gz" gives ".gz" and a name without a dot gives
            // null.
            holder.msgContentFrame.setOnClickListener { view ->
                val fileExtensions = mEntity?.timMessage?.fileElem?.fileName?.let { s ->
                    for (i in s.length - 1 downTo 0) {
                        if (s[i] == '.') return@let s.substring(i)
                    }
                    null
                }
                OpenFileUtils.openFileUserThirdApp(holder.itemView.context, mEntity.dataPath, fileExtensions)
            }
            // 5: not downloaded yet
            if (mEntity.status == MessageInfo.MSG_STATUS_UN_DOWNLOAD) {
                // For files not yet downloaded, this listener replaces the open listener set
                // above.
                holder.msgContentFrame.setOnClickListener { view ->
                    // A tap while this file downloads starts no second download to the same path.
                    if (mEntity.status == MessageInfo.MSG_STATUS_DOWNLOADING) return@setOnClickListener
                    // 4: downloading
                    mEntity.status = MessageInfo.MSG_STATUS_DOWNLOADING
                    holder.sendingProgress.visibility = View.VISIBLE
                    val status = holder.itemView.findViewById<TextView>(R.id.file_status_tv)
                    status.text = "下载中..."
                    // Downloads to the same dataPath that the open listener later reads.
                    mEntity.timMessage.fileElem.downloadFile(mEntity.dataPath, object : V2TIMDownloadCallback {
                        override fun onSuccess() {
                            mEntity.dataPath = mEntity.dataPath
                            // 6: downloaded
                            mEntity.status = MessageInfo.MSG_STATUS_DOWNLOADED
                            // A row recycled for another message is left alone; rebinding this
                            // message draws it from its status.
                            if (getItem(holder.adapterPosition) !== mEntity) return
                            // Once downloaded, the row shows the downloaded label, hides the
                            // progress view and installs the same open-file listener as the
                            // default path.
                            status.setText(R.string.downloaded)
                            holder.sendingProgress.visibility = View.GONE
                            holder.msgContentFrame.setOnClickListener { view ->
                                val fileExtensions = mEntity?.timMessage?.fileElem?.fileName?.let { s ->
                                    for (i in s.length - 1 downTo 0) {
                                        if (s[i] == '.') return@let s.substring(i)
                                    }
                                    null
                                }
                                OpenFileUtils.openFileUserThirdApp(holder.itemView.context, mEntity.dataPath, fileExtensions)
                            }
                        }

                        // Back to not downloaded, and the download listener stays in place, so
                        // another tap (or a rebind) starts a new download.
                        override fun onError(code: Int, desc: String?) {
                            mEntity.status = MessageInfo.MSG_STATUS_UN_DOWNLOAD
                            if (getItem(holder.adapterPosition) !== mEntity) return
                            status.text = "未下载"
                            holder.sendingProgress.visibility = View.GONE
                        }

                        // Progress events are ignored, so the row shows only the progress view and
                        // the downloading text until the download succeeds or fails.
                        override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo?) {}
                    })
                }
            }
        }
        if (holder is MessageTipsHolder) {
            var messageTip = ""
            val entity = getItem(position)
            // Logs the type, sender and extra data of each tip message as it binds.
            Log.i("tipsMessage", "${entity.msgType} | ${entity.fromUser} | ${entity.extra} | ${entity.timMessage.nickName} | ${entity.timMessage.sender}")
            // getDeclaredField looks only at the holder's own runtime class, so a holder subclass
            // that does not itself declare mChatTipsTv throws here.
            val chatTipsTvField = holder.javaClass.getDeclaredField("mChatTipsTv")
            chatTipsTvField.isAccessible = true
            val mChatTipsTv: TextView = chatTipsTvField.get(holder) as TextView

            // 275: revoked message
            if (entity.status == MessageInfo.MSG_STATUS_REVOKE) {
                // The revoke text depends on who revoked: yourself, a group member named by
                // nickname, or the other side of a one-to-one chat.
                if (entity.isSelf) {
                    mChatTipsTv.text = TUIKit.getAppContext().getString(R.string.revoke_tips_you)
                } else {
                    if (entity.isGroup) {
                        mChatTipsTv.text = entity?.timMessage?.nickName + TUIKit.getAppContext().getString(R.string.revoke_tips)
                    } else {
                        mChatTipsTv.text = TUIKit.getAppContext().getString(R.string.revoke_tips_other)
                    }
                }
            }
            // When the message has a tips element, its text is written to mChatTipsTv at the end
            // and replaces any revoke text set above.
            val groupTips = entity.timMessage.groupTipsElem
            groupTips?.let {
                // type selects the action phrase appended after the names. The checks are separate
                // ifs, and a type that matches none leaves only the names.
                val type = groupTips.type
                // At most two members are named, and the etc string is added when there are more
                // than three. Four members A, B, C, D give "A，B" plus etc, while three give
                // "A，B，C".
                if (groupTips.memberList.size > 0) {
                    var nameStr = ""
                    val members = groupTips.memberList
                    var num = 0
                    while (num < members.size) {
                        val member = members[num++]
                        if (num == 1) {
                            nameStr += member.nickName
                        } else if (num == 3 && members.size > 3) {
                            nameStr += holder.itemView.context.getString(R.string.etc)
                            break
                        } else {
                            nameStr += "，" + member.nickName
                        }
                    }
                    messageTip = nameStr
                } else {
                    // With an empty member list, the operator's nickname is the subject instead.
                    messageTip = groupTips.opMember.nickName
                }
                //加入群
                if (type == 1) {
                    messageTip += holder.itemView.context.getString(R.string.join_group)
                }
                //邀请加入群
                if (type == 2) {
                    messageTip += holder.itemView.context.getString(R.string.invite_joined_group)
                }
                //退出群
                if (type == 3) {
                    messageTip += holder.itemView.context.getString(R.string.quit_group)
                }
                //踢出群
                if (type == V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_KICKED) {
                    messageTip += holder.itemView.context.getString(R.string.kick_group_tip)
                }
                //设置为管理员
                if (type == 5) {
                    messageTip += holder.itemView.context.getString(R.string.be_group_manager)
                }
                //取消管理员
                if (type == 6) {
                    messageTip += holder.itemView.context.getString(R.string.cancle_group_manager)
                }
                //修改群资料
                if (type == 7) {
                    // Group profile changes replace the names with "administrator" and then append
                    // one phrase per change entry; change types outside 1 to 5 add nothing.
                    val modifyMsg = groupTips.groupChangeInfoList
                    // 群资料相关
                    messageTip = "administrator"
                    var i = 0
                    while (i < modifyMsg.size) {
                        val changeInfo = modifyMsg[i++]
                        /*
                    type	变更类型	1：群名称变更   2：群简介变更  3：群公告变更    4：群头像变更   5：群主变更
                    value	变更内容
                     */
                        when (changeInfo.type) {
                            1 -> {
                                messageTip += holder.itemView.context.getString(R.string.modify_group_name_is) + "\"" + changeInfo.value + "\""
                            }
                            2 -> {
                                messageTip += "修改群简介为\"" + changeInfo.value + "\""
                            }
                            3 -> {
                                messageTip += holder.itemView.context.getString(R.string.modify_notice) + "\"" + changeInfo.value + "\""
                            }
                            4 -> {
                                messageTip += holder.itemView.context.getString(R.string.modify_group_avatar)
                            }
                            5 -> {
                                messageTip += holder.itemView.context.getString(R.string.move_owner) + "\"" + changeInfo.value + "\""
                            }
                        }
                        if (i < modifyMsg.size - 1) {
                            messageTip.toString()
                        }
                    }
                }
                // 群成员发生变化
                if (type == V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_MEMBER_INFO_CHANGE && groupTips.memberChangeInfoList.size > 0) {
                    // This block is reached only when memberChangeInfoList is non-empty, and the
                    // text built above is then cleared.
                    val groupTipsMemberInfos = groupTips.memberList
                    if (groupTipsMemberInfos.isNotEmpty()) {
                        val firstMember = groupTipsMemberInfos[0]
                        if (firstMember.userID == V2TIMManager.getInstance().loginUser) {
                        }
                    }
                    // Member info changes show no tip text
                    messageTip = ""
                }

                // The assembled tip is written over the label, even when it is an empty string.
                mChatTipsTv.text = messageTip
            }
        }
    }
}
