// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2): an account's profile; written for this project from its callers.
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {
    String userID;
    String nickName;
    String faceUrl;

    public String getUserID() { return userID; }
    public String getNickName() { return nickName; }
    public String getFaceUrl() { return faceUrl; }
}
