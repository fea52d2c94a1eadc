package com.melsanor.melsanor_live_sdk.utils.blankjUtils;

/** The SDK's side of blankj's EncryptUtils. */
public final class EncryptUtils {
    private EncryptUtils() {
    }

    public static String encryptMD5ToString(String data) {
        return com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString(data);
    }
}
