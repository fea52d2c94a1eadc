// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): kit log (android.util.Log); written for this project from its callers.
package com.tencent.qcloud.tim.uikit.utils;

import android.util.Log;

public class TUIKitLog {
    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
}
