// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2): result callback of calls without a value; written for this project from its callers.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
