package com.melsanor.melsanor_live_sdk.utils.blankjUtils;

/** The SDK's side of blankj's AppUtils. */
public final class AppUtils {
    private AppUtils() {
    }

    public static boolean isAppForeground() {
        return com.blankj.utilcode.util.AppUtils.isAppForeground();
    }
}
