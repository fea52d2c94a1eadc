// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2): an unread @-mention in a group conversation; written for this project from its callers.
package com.tencent.imsdk.v2;

import java.io.Serializable;

public class V2TIMGroupAtInfo implements Serializable {
    public static final int TIM_AT_ME = 1;
    public static final int TIM_AT_ALL = 2;
    public static final int TIM_AT_ALL_AT_ME = 3;
    public static final String AT_ALL_TAG = "__kImSDK_MesssageAtALL__";

    long seq;
    int atType;

    public long getSeq() { return seq; }
    public int getAtType() { return atType; }
}
