// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): the group chat kit; REST custom system data pushed to a group is only logged (nothing in the app uses it); written for this project from its callers.
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

public class GroupChatManagerKit extends ChatManagerKit {
    private static final GroupChatManagerKit INSTANCE = new GroupChatManagerKit();

    public static GroupChatManagerKit getInstance() { return INSTANCE; }

    public void notifyGroupRESTCustomSystemData(String groupID, byte[] customData) {
        TUIKitLog.i("GroupChatManagerKit", "REST custom data for " + groupID + ": " + (customData == null ? 0 : customData.length) + " bytes");
    }
}
