// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2): image element; the picture stays at the sender's local path, which the in-process cloud serves; written for this project from its callers.
package com.tencent.imsdk.v2;

public class V2TIMImageElem extends V2TIMElem {
    String path;

    public String getPath() { return path; }
}
