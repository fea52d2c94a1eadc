/*
 * Forwards writing bytes to a file and reading a whole file into a string to blankj's FileIOUtils,
 * and returns its results unchanged.
 */
package com.melsanor.melsanor_live_sdk.utils.blankjUtils;

/** The SDK's side of blankj's FileIOUtils. */
public final class FileIOUtils {
    private FileIOUtils() {
    }

    public static boolean writeFileFromBytesByStream(String filePath, byte[] bytes) {
        return com.blankj.utilcode.util.FileIOUtils.writeFileFromBytesByStream(filePath, bytes);
    }

    public static String readFile2String(String filePath) {
        return com.blankj.utilcode.util.FileIOUtils.readFile2String(filePath);
    }
}
