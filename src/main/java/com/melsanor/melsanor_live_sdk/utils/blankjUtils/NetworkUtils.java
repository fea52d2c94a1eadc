package com.melsanor.melsanor_live_sdk.utils.blankjUtils;

/** The SDK's side of blankj's NetworkUtils; NetworkType is what the SDK's network-change broadcast carries. */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isConnected() {
        return com.blankj.utilcode.util.NetworkUtils.isConnected();
    }

    public enum NetworkType {
        NETWORK_ETHERNET,
        NETWORK_WIFI,
        NETWORK_MOBILE,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }
}
