// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): kit settings passed to TUIKit.init (the stand-in needs none); written for this project from its callers.
package com.tencent.qcloud.tim.uikit.config;

public class TUIKitConfigs {
    private static final TUIKitConfigs CONFIGS = new TUIKitConfigs();

    public static TUIKitConfigs getConfigs() { return CONFIGS; }
}
