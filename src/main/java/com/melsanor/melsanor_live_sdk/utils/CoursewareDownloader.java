package com.melsanor.melsanor_live_sdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.melsanor.melsanor_live_sdk.utils.blankjUtils.EncryptUtils;
import com.melsanor.melsanor_live_sdk.utils.blankjUtils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stores the courseware images of an offline course in its ppt folder, through SimpleImageLoader's
 * batch cache (the files are named as SimpleImageLoader.loadOffline looks them up).
 */
public final class CoursewareDownloader {
    private static final CoursewareDownloader INSTANCE = new CoursewareDownloader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CoursewareDownloader() {
    }

    public static CoursewareDownloader getInstance() {
        return INSTANCE;
    }

    /** Calls back on the main thread; numbers is how many images were fetched (0 when all were there). */
    public void download(final long courseId, Set<String> urls, final String dir, final DownloadCallback callback) {
        final List<String> missing = new ArrayList<>();
        if (urls != null) {
            for (String url : urls) {
                String valid = UrlUtils.getValidUrl(url);
                if (valid != null && !FileUtils.isFileExists(pathOf(dir, valid))) missing.add(valid);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (missing.isEmpty()) {
                    callback.onComplete(courseId, 0);
                    return;
                }
                SimpleImageLoader.getInstance().cacheBatch(courseId, missing, dir, new SimpleImageLoader.BatchListener() {
                    @Override
                    public void onProgress(long batchId, int total) {
                        callback.onComplete(courseId, total);
                    }

                    @Override
                    public void onError(long batchId, Exception e) {
                        callback.onFailed(courseId, e);
                    }
                });
            }
        });
    }

    /** Stops the course's image fetches and deletes its folder. */
    public boolean delete(long courseId, String dir) {
        return SimpleImageLoader.getInstance().clearBatch(courseId, dir);
    }

    /** SimpleImageLoader's file name: MD5 of the url without its last segment's extension, ".jpg". */
    private static String pathOf(String dir, String url) {
        int dot = url.lastIndexOf('.');
        return dir + File.separator + EncryptUtils.encryptMD5ToString(dot <= url.lastIndexOf('/') ? url : url.substring(0, dot)) + ".jpg";
    }

    public interface DownloadCallback {
        void onComplete(long courseId, int numbers);

        void onFailed(long courseId, Exception exception);
    }
}
