// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2): progress and result of a file download; written for this project from its callers.
package com.tencent.imsdk.v2;

public interface V2TIMDownloadCallback {
    void onProgress(V2TIMElem.V2ProgressInfo progressInfo);

    void onSuccess();

    void onError(int code, String desc);
}
