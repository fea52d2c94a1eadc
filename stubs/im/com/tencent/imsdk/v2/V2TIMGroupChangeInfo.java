// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2): one changed group field in a group tips message; written for this project from its callers.
package com.tencent.imsdk.v2;

public class V2TIMGroupChangeInfo {
    int type;
    String value;

    public int getType() { return type; }
    public String getValue() { return value; }
}
