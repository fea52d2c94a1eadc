// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2): a group the logged-in user has joined; written for this project from its callers.
package com.tencent.imsdk.v2;

public class V2TIMGroupInfo {
    String groupID;
    String groupName;
    String faceUrl;
    int memberCount;

    public String getGroupID() { return groupID; }
    public String getGroupName() { return groupName; }
    public String getFaceUrl() { return faceUrl; }
    public int getMemberCount() { return memberCount; }
}
