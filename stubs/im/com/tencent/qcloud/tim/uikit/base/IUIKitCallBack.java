// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): result callback of kit operations; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.base;

public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
