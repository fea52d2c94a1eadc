/*
 * Subclasses the UI kit's MessageInfo and adds only the custom message-type constant 100002.
 */
package com.melsanor.kan_dian.ui.chat

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

class AutoAnswerMessageInfo : MessageInfo() {
    companion object {
        const val MsgTypeAutoAnswer = 100002
    }


}
