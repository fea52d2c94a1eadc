/*
 * Extends the kit's ChatLayout with three changes. Setting a provider passes the provider's
 * data-source size to a listener. Revoking a message shows a toast chosen by the failure code.
 * Sending a message goes through the chat manager, and afterwards it reports the sent message's
 * sequence to the backend when userRole is 2 or 3, then scrolls to the end. userRole and
 * dataFirstLoadFinishListener must be assigned before setDataProvider or sendMessage run, or those
 * calls see the defaults.
 */
package com.melsanor.kan_dian.ui.chat

import android.content.Context
import android.util.AttributeSet
import android.util.Log

import androidx.lifecycle.Lifecycle

import com.google.gson.Gson
import com.melsanor.SuccessCallbacks
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.api.RequestModel
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatProvider
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks
import com.tencent.qcloud.tim.uikit.utils.ToastUtil

import io.reactivex.subjects.PublishSubject

open class MyChatLayout : ChatLayout {
    /**
     * The default of -1 matches neither 2 nor 3, so with it no admin flag is sent.
     */
    var userRole:Int = -1

    /**
     * This is called each time a non-null provider with a non-null data source is set.
     */
    var dataFirstLoadFinishListener:((Int) -> Unit)? = null

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun initDefault() {
        super.initDefault()
        // The adapter is taken only when messageLayout already has one. The cast throws if that
        // adapter is not a MessageListAdapter.
        if (messageLayout.adapter != null) {
            mAdapter = messageLayout.adapter as MessageListAdapter
        }
    }

    override fun setDataProvider(provider: IChatProvider?) {
        super.setDataProvider(provider)
        provider?.dataSource?.also {
            Log.i("MyChatLayout", "message size is ${it.size}")
            // This runs after super.setDataProvider, so the provider is already attached when the
            // listener fires.
            dataFirstLoadFinishListener?.invoke(it.size)
        }
    }

    override fun revokeMessage(position: Int, messageInfo: MessageInfo?) {
        // messageInfo must not be null, because the !! throws.
        V2TIMManager.getMessageManager().revokeMessage(messageInfo!!.timMessage, object : V2TIMCallback{
            override fun onSuccess() {
                // After a successful revoke, the conversation list is loaded again.
                ConversationManagerKit.getInstance().loadConversation(0, null)
            }

            override fun onError(code: Int, desc: String) {
                Log.e(javaClass.toString(), "revokeMessage $code $desc")
                // Codes 6223, 20016 and 10031 share one string resource, 10030 has its own text,
                // and every other code gets a generic text.
                when (code) {
                    6223, 20016 -> {
                        ToastUtil.toastLongMessage(TUIKit.getAppContext().getString(R.string.send_two_mins))
                    }
                    10030 -> {
                        ToastUtil.toastLongMessage("请求的消息不存在")
                    }
                    10031 -> {
                        ToastUtil.toastLongMessage(TUIKit.getAppContext().getString(R.string.send_two_mins))
                    }
                    else -> {
                        ToastUtil.toastLongMessage("撤回失败")
                    }
                }
            }
        })
    }


    /**
     * 发送消息
     *
     * @param msg
     * @param retry
     */
    override fun sendMessage(msg: MessageInfo?, retry: Boolean) {
        // The whole message is serialized with Gson only for the log line.
        Log.i(javaClass.simpleName, "send message result ${Gson().toJson(msg)}")
        chatManager.sendMessage(msg, retry, object : IUIKitCallBack {
            override fun onSuccess(data: Any) {
                Log.i(this@MyChatLayout.javaClass.simpleName, "send message successful $data ${msg?.timMessage?.seq ?: 0L}")
                // The flag request and the scroll run on the UI thread.
                BackgroundTasks.getInstance().runOnUiThread {
                    if ((userRole == 2 || userRole == 3) && msg != null) {
                        // seq is a Long narrowed with toInt, so values outside the Int range wrap.
                        msg.timMessage?.also { v2TIMMessage ->
                            addAdminSendMessageFlag(this@MyChatLayout.chatInfo.type, v2TIMMessage.seq.toInt(), v2TIMMessage.userID, v2TIMMessage.groupID)
                        }
                    }
                    // The scroll happens on every successful send, whatever the role.
                    scrollToEnd()
                }
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
                Log.e(this@MyChatLayout.javaClass.simpleName, "send message fail $errCode $errMsg")
                // Codes 9300 and 80002 show the same text, and codes not listed fall to the
                // generic text.
                ToastUtil.toastLongMessage(when (errCode) {
                    80001 -> {
                        //发送内容包含敏感词
                        "文本包含敏感词"
                    }
                    9300 -> {
                        //消息超长
                        "消息数量过大，请尝试分段发送消息内容"
                    }
                    80002 -> {
                        //消息超长
                        "消息数量过大，请尝试分段发送消息内容"
                    }
                    10017 -> {
                        //您已被管理员禁言
                        "您已被管理员禁言"
                    }
                    10023 -> {
                        //发言频率太快
                        "发言频率太快"
                    }
                    10007 -> {
                        //您已被踢出群聊
                        "您已被踢出群聊"
                    }

                    else -> {
                        "发送失败"
                    }
                })
            }

        })
    }

    /**
     * The request is sent and then ignored: the subject passed in is new and never emitted here,
     * and the success handler does nothing.
     */
    private fun addAdminSendMessageFlag(msgType:Int, msgSeq:Int, recvAccount:String, imGroupId:String?){
        RequestModel().addAdminSendMessageFlag(msgType, msgSeq, recvAccount, imGroupId, PublishSubject.create<Lifecycle.Event>(),object : SuccessCallbacks<Any>(){
            override fun onSuccess(data: Any?) {

            }
        })
    }


}
