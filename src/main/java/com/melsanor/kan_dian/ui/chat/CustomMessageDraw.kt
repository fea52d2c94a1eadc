/*
 * Draws custom IM messages as an auto-answer card. The custom element's bytes are parsed as JSON
 * into an ImMyMessageContentEntity. Its content fills a text view, and its faqList fills a
 * vertical RecyclerView inside a freshly inflated layout that is appended to the message holder.
 * Tapping an FAQ row passes that row's string to the optional listener given in the constructor.
 * Messages of any other element type, or whose payload yields no entity, get no view added.
 */
package com.melsanor.kan_dian.ui.chat

import android.util.Log
import android.view.LayoutInflater
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.melsanor.kan_dian.KanDianApp
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.entity.ImMyMessageContentEntity
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

/**
 * faqItemClickListener defaults to null; FAQ taps are then ignored because the call is made with a
 * safe call.
 */
class CustomMessageDraw(private val faqItemClickListener: MessageAutoAnswerChatController.MessageAutoAnswerChatControllerClickListener? = null) : IOnCustomMessageDrawListener {
    override fun onDraw(parent: ICustomMessageViewGroup, info: MessageInfo, position: Int) {
        // Only custom elements carry the JSON payload, so text, image and other messages return
        // here without any view being added.
        if (info.timMessage.elemType != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) return
        val customElem = info.timMessage.customElem

        var responseBody: ImMyMessageContentEntity? = null
        try {
            // String(ByteArray) decodes as UTF-8. Malformed JSON throws and is caught below,
            // leaving responseBody null. An empty payload makes Gson return null without throwing.
            responseBody = Gson().fromJson(String(customElem.data), ImMyMessageContentEntity::class.java)
        } catch (e: Exception) {
            Log.w(this.javaClass.simpleName, "invalid json: " + String(customElem.data) + " " + e.message)
        }
        // Both the parse failure and the empty-payload case end here, so nothing below runs with a
        // null entity.
        if (responseBody == null) {
            // invalid response
            Log.e(this.javaClass.simpleName, "No Custom Data: " + String(customElem.data))
            return
        }

        // 这里hold住messageContentView，holder得到真正的子类Holder，那么就可以去向父控件添加布局了。
        if (parent is MessageBaseHolder) {
            // 获取子类Holder的contentView，向父布局中添加对应的布局

            val itemView = LayoutInflater.from(KanDianApp.appContext).inflate(com.melsanor.kan_dian.R.layout.item_message_auto_answer_list_1, null, false)
            val mAutoAnswerTv = itemView.findViewById<TextView>(R.id.msg_autoAnswer_tv)


            val mRvFaqList = itemView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.mRvFaqList)
            mAutoAnswerTv.setText(responseBody.content)
            // Every draw inflates a new view, so each message gets its own layout manager and
            // adapter rather than sharing them.
            mRvFaqList.layoutManager = LinearLayoutManager(itemView.context)
            val mAdapter = object :
                    BaseQuickAdapter<String, BaseViewHolder>(com.melsanor.kan_dian.R.layout.item_auto_answer_faq_list_1) {
                // The FAQ row layout's root is expected to be a TextView; if it is not, the row
                // stays blank instead of failing.
                override fun convert(helper: BaseViewHolder, item: String?) {
                    val itemView = helper.itemView
                    if (itemView is TextView) {
                        itemView.text = item
                    }
                }
            }
            // The clicked string is read from the adapter's own data at the tapped position, so it
            // always matches the row the user saw.
            mAdapter.onItemClickListener =
                    OnItemClickListener { adapter, _, position ->
                        faqItemClickListener?.onFaqListItemClickListener(adapter.data[position] as String)
                    }
            mRvFaqList.adapter = mAdapter
            // Rows are filled only after the adapter is attached, using the list parsed from this
            // message.
            mAdapter.setNewData(responseBody.faqList)
            parent.addMessageContentView(itemView)


        }

        Log.w(this.javaClass.simpleName, "unsupported version: " + responseBody)
    }
}
