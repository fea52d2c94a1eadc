// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): the messages a chat shows; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.modules.chat.interfaces;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

public interface IChatProvider {
    List<MessageInfo> getDataSource();
}
