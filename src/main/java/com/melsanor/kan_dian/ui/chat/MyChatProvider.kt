/*
 * Subclasses the kit's ChatProvider without adding or overriding anything.
 */
package com.melsanor.kan_dian.ui.chat

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider

class MyChatProvider : ChatProvider() {

}
