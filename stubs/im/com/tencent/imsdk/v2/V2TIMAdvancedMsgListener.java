// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2): receives the logged-in user's new and revoked messages; written for this project from its callers.
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    public void onRecvMessageRevoked(String msgID) {
    }
}
