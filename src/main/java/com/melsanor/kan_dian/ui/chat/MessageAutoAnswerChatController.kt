/*
 * Adds an auto-answer message type to the chat kit's message list. It turns a custom IM message
 * whose payload parses as JSON into an AutoAnswerMessageInfo, creates a view holder for that type
 * and draws it with CustomMessageDraw. The optional FAQ click listener is passed on to the drawer.
 * The kit links the three steps: the info's msgType becomes the view type that the later holder
 * calls test for.
 */
package com.melsanor.kan_dian.ui.chat

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import com.google.gson.Gson
import com.melsanor.kan_dian.R
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IBaseInfo
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil

class MessageAutoAnswerChatController constructor(
        private val faqItemClickListener : MessageAutoAnswerChatControllerClickListener? = null
) : TUIChatControllerListener {
    interface MessageAutoAnswerChatControllerClickListener {
        fun onFaqListItemClickListener(faqText: String)
    }

    override fun createCommonInfoFromTimMessage(timMessage: V2TIMMessage?): IBaseInfo? {
        // 常见问题 100002
        val elem = timMessage!!.elemType
        if (elem == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            val customElem = timMessage.customElem
            var customInfo: AutoAnswerMessageInfo? = null
            // When there is no custom element or no data, customInfo stays null and the method
            // returns null.
            if (customElem != null && customElem.data != null) {
                try {
                    // The bytes are decoded with the platform default charset. Malformed JSON
                    // throws, and the catch below logs it and leaves customInfo null.
                    customInfo = Gson().fromJson(String(customElem.data), AutoAnswerMessageInfo::class.java)
                    Log.w(javaClass.simpleName, "invalid json: " + String(customElem.data) + " ")
                } catch (e: Exception) {
                    Log.w(javaClass.simpleName, "invalid json: " + String(customElem.data) + " " + e.message)
                }
            }
            // The parsed object only decides whether the message is handled. The returned info is
            // a new, empty AutoAnswerMessageInfo that is filled from timMessage.
            if (customInfo != null) {
                val messageInfo = AutoAnswerMessageInfo()
                messageInfo.msgType = AutoAnswerMessageInfo.MsgTypeAutoAnswer
                MessageInfoUtil.setMessageInfoCommonAttributes(messageInfo, timMessage)
                return messageInfo
            }
        }
        return null
    }
    override fun createCommonViewHolder(parent: ViewGroup?, viewType: Int): IBaseViewHolder? {
        // This returns a holder only for a non-null parent and the auto-answer type, and null for
        // every other type.
        return if (parent != null && viewType == AutoAnswerMessageInfo.MsgTypeAutoAnswer) {
            AutoAnswerMessageViewHolder(LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_item_content, parent, false))
        } else null
    }

    override fun bindCommonViewHolder(baseViewHolder: IBaseViewHolder?, baseInfo: IBaseInfo?, position: Int): Boolean {
        // Returning true marks the bind as handled, and false leaves it to the caller.
        if (baseViewHolder is ICustomMessageViewGroup && baseInfo is AutoAnswerMessageInfo) {
            // A new drawer is built on each bind, and it carries the same listener each time.
            CustomMessageDraw(faqItemClickListener).onDraw(baseViewHolder, baseInfo, position)
            return true
        }
        return false
    }

    /**
     * No extra actions are registered.
     */
    override fun onRegisterMoreActions(): Nothing? {
        return null
    }


}
