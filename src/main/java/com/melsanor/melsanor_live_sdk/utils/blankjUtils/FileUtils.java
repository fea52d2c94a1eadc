package com.melsanor.melsanor_live_sdk.utils.blankjUtils;

import java.io.File;

/** The SDK's side of blankj's FileUtils, on plain files. */
public final class FileUtils {
    private FileUtils() {
    }

    public static File getFileByPath(String filePath) {
        return filePath == null || filePath.trim().isEmpty() ? null : new File(filePath);
    }

    public static boolean isFileExists(String filePath) {
        return isFileExists(getFileByPath(filePath));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /** Size as text, e.g. "12.5KB". */
    public static String getFileSize(String filePath) {
        return com.blankj.utilcode.util.FileUtils.getSize(filePath);
    }

    public static boolean createOrExistsFile(String filePath) {
        return com.blankj.utilcode.util.FileUtils.createOrExistsFile(filePath);
    }

    /** True when the file is gone afterwards. */
    public static boolean deleteFile(String filePath) {
        File file = getFileByPath(filePath);
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    /** Deletes a folder with everything in it; true when it is gone afterwards. */
    public static boolean deleteDir(String dirPath) {
        File dir = getFileByPath(dirPath);
        return dir != null && (!dir.exists() || com.blankj.utilcode.util.FileUtils.delete(dir));
    }
}
