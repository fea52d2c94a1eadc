// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2): connection events of the SDK; written for this project from its callers.
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {
    public void onConnectSuccess() {
    }
}
