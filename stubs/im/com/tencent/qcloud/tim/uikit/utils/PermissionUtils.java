// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): permission check that asks for a missing permission; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {
    /** True when granted; otherwise asks the activity's user for it and returns false (the next call sees the answer). */
    public static boolean checkPermission(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) return true;
        if (context instanceof Activity) ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 0);
        return false;
    }
}
