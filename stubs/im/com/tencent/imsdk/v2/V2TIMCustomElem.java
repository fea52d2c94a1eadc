// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2): custom element (app-defined bytes); written for this project from its callers.
package com.tencent.imsdk.v2;

public class V2TIMCustomElem extends V2TIMElem {
    byte[] data;

    public byte[] getData() { return data; }
}
