// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2): result callback of calls that return a value; written for this project from its callers.
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
