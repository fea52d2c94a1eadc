// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2): text element; written for this project from its callers.
package com.tencent.imsdk.v2;

public class V2TIMTextElem extends V2TIMElem {
    String text;

    public String getText() { return text; }
}
