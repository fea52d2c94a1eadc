package com.melsanor.melsanor_live_sdk.utils;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches courseware images ahead of the pages that show them, through the downloader that the
 * image loader registers (SimpleImageLoader). A url already being fetched is not handed over again.
 */
public final class ImagePreloader {
    private static final ImagePreloader INSTANCE = new ImagePreloader();
    private Downloader downloader;
    private final Map<String, AsyncTask<?, ?, ?>> tasks = new HashMap<>();

    private ImagePreloader() {
    }

    public static ImagePreloader getInstance() {
        return INSTANCE;
    }

    public synchronized void setDownloader(Downloader downloader) {
        this.downloader = downloader;
    }

    public synchronized void preload(List<String> urls) {
        if (downloader == null || urls == null) return;
        for (String url : urls) {
            AsyncTask<?, ?, ?> task = tasks.get(url);
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED && !task.isCancelled()) continue;
            tasks.put(url, downloader.passThrough(url));
        }
    }

    /** The loader has nothing left to fetch: forget the handed-over urls. */
    public synchronized void stop() {
        tasks.clear();
    }

    /** Cancels what is still being fetched. */
    public synchronized void release() {
        for (AsyncTask<?, ?, ?> task : tasks.values()) {
            task.cancel(true);
        }
        tasks.clear();
    }

    public interface Downloader {
        AsyncTask<?, ?, ?> passThrough(String url);
    }
}
