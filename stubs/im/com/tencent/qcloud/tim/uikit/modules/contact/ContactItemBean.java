// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): a row of the member picker; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.modules.contact;

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;

public class ContactItemBean {
    private String id;
    private String nickname;

    public ContactItemBean covertTIMGroupMemberFullInfo(V2TIMGroupMemberFullInfo info) {
        id = info.getUserID();
        nickname = info.getNickName();
        return this;
    }

    public String getId() { return id; }
    public String getNickname() { return nickname; }
}
