// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2): SDK settings passed to initSDK (none are needed by the in-process cloud); written for this project from its callers.
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
}
