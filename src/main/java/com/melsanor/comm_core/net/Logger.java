package com.melsanor.comm_core.net;

import android.util.Log;

/**
 * Log output of the network layer (HttpUtils' request logger).
 */
public class Logger {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
