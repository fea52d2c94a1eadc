package com.melsanor.kan_dian.ui.chat

import android.content.Context
import android.content.Intent

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

/**
 * unReadCount defaults to 0 when the caller omits it.
 */
fun enterChatAct(context: Context, chatInfo: ChatInfo, userRole: Int, unReadCount: Int ? = 0) {
    var intent = Intent(context, ChatActivity::class.java)
    intent.putExtra(ChatInfo, chatInfo)
    intent.putExtra(UnReadCount, unReadCount)
    intent.putExtra(UserRole, userRole)
    context.startActivity(intent)
}

/**
 * Intent extra keys; the reading side must use these same strings.
 */
const val UserRole = "UserRole"
const val UnReadCount = "unReadCount"
const val ChatInfo = "chatInfo"
