// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): what an input panel may use of the chat layout; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.modules.chat.interfaces;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public interface IChatLayout {
    InputLayout getInputLayout();

    ChatInfo getChatInfo();

    void sendMessage(MessageInfo msg, boolean retry);
}
