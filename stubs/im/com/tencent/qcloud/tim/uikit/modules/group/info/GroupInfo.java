// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): a group chat's info (a ChatInfo of type group); written for this project from its callers.
package com.tencent.qcloud.tim.uikit.modules.group.info;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

public class GroupInfo extends ChatInfo {
    public GroupInfo() { setType(V2TIMConversation.V2TIM_GROUP); }
}
