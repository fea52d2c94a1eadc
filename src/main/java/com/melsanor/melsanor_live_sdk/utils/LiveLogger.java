/*
 * Writes the SDK's log lines through Android's Log. error takes the caller's tag, while debug,
 * info and one-argument log use the fixed tag; the varargs forms join their pieces into one
 * message.
 */
package com.melsanor.melsanor_live_sdk.utils;

import android.util.Log;

/** The SDK's log, tagged "MelsanorLive" unless a tag is given. */
public final class LiveLogger {
    private static final String TAG = "MelsanorLive";

    private LiveLogger() {
    }

    public static void error(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void error(String tag, Object... messages) {
        Log.e(tag, join(messages));
    }

    public static void debug(Object... messages) {
        Log.d(TAG, join(messages));
    }

    public static void info(Object... messages) {
        Log.i(TAG, join(messages));
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void log(String message, String tag) {
        Log.i(tag, message);
    }

    /**
     * Appends each piece with no separator, and a null piece becomes "null"; callers add their own
     * spaces, as StatsReporter does.
     */
    private static String join(Object[] messages) {
        StringBuilder builder = new StringBuilder();
        for (Object message : messages) {
            builder.append(message);
        }
        return builder.toString();
    }
}
