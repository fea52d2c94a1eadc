// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2): a member's mute change (seconds; 0 lifts the mute); written for this project from its callers.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberChangeInfo {
    String userID;
    long muteTime;

    public String getUserID() { return userID; }
    public long getMuteTime() { return muteTime; }
}
