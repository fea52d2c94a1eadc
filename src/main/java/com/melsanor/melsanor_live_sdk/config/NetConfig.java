package com.melsanor.melsanor_live_sdk.config;

/** Network settings of the SDK. */
public final class NetConfig {
    private NetConfig() {
    }

    /** Connect and read timeout, ms. */
    public static long getTimeout() {
        return 15000L;
    }
}
