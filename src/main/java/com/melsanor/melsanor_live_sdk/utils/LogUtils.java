/*
 * Writes courseware loader lines through Android's Log. d uses the same fixed tag as LiveLogger;
 * dTag and eTag take the caller's tag.
 */
package com.melsanor.melsanor_live_sdk.utils;

import android.util.Log;

/** Debug and error lines of the courseware loader. */
public final class LogUtils {
    private LogUtils() {
    }

    public static void d(String message) {
        Log.d("MelsanorLive", message);
    }

    public static void dTag(String tag, String message) {
        Log.d(tag, message);
    }

    public static void eTag(String tag, String message) {
        Log.e(tag, message);
    }
}
