// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): toasts on the main thread with the kit's application context; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.widget.Toast;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class ToastUtil {
    public static void toastLongMessage(String message) { show(message, Toast.LENGTH_LONG); }
    public static void toastShortMessage(String message) { show(message, Toast.LENGTH_SHORT); }

    private static void show(final String message, final int duration) {
        BackgroundTasks.getInstance().runOnUiThread(() -> {
            Context context = TUIKit.getAppContext();
            if (context != null) Toast.makeText(context, message, duration).show();
        });
    }
}
