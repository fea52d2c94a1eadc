package com.melsanor.melsanor_live_sdk.offline;

import android.content.Context;
import android.os.Environment;

import com.blankj.utilcode.util.Utils;
import com.melsanor.melsanor_live_sdk.offline.listener.DownLoadObserver;
import com.melsanor.melsanor_live_sdk.offline.listener.OfflineListener;
import com.melsanor.melsanor_live_sdk.utils.LiveNetEnv;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PlatformInitParam;

import java.io.File;

/**
 * The host's way to offline courses: fetching a course (its data, chat, courseware and videos,
 * through OfflineDownloadCenter), its download state and progress, and whether it can be played
 * without network. Courses are keyed by their live id. It follows the running application
 * (blankj's Utils.getApp()): used before init, it initialises itself with it and 3 retries.
 */
public class OfflineManager {
    private static final OfflineManager INSTANCE = new OfflineManager();
    private final OfflineDownloadCenter center = OfflineDownloadCenter.getInstance();
    private Context context;
    private int retryTimes;

    private OfflineManager() {
    }

    public static OfflineManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, int retryTimes) {
        Context app = context.getApplicationContext();
        if (app == this.context) return;
        boolean moved = this.context != null;
        this.context = app;
        this.retryTimes = retryTimes;
        center.init(app, retryTimes);
        if (moved) {
            // Another application (a new process or test) keeps its courses in its own files
            // folder, by OfflineDownloadCenter's rule; the existing downloader moves there too.
            File files = app.getExternalFilesDir(null);
            center.setRootDir((files != null ? files : Environment.getExternalStorageDirectory()).getPath() + "/melsanor_live");
        }
    }

    private OfflineDownloadCenter center() {
        Context app = Utils.getApp();
        if (context != app) init(app, context == null ? 3 : retryTimes);
        return center;
    }

    private VideoDownloader downloader() {
        center();
        return VideoDownloader.getInstance(context, retryTimes);
    }

    public void setHost(String liveHost, String videoHost, String liveImHost) {
        LiveNetEnv.setHost(liveHost, videoHost, liveImHost);
    }

    public void startDownload(PlatformInitParam param, OfflineListener listener) {
        center().fetchCourseInfoPlatform(param, listener);
    }

    public void pauseDownload(String liveId) {
        center().pauseDownload(liveId);
    }

    public boolean deleteDownload(String liveId) {
        return center().deleteCourse(liveId);
    }

    public int getDownloadState(String liveId) {
        return center().getDownloadState(liveId);
    }

    public DownloadInfoMode getDownLoadInfo(String liveId) {
        return center().getDownloadInfo(liveId);
    }

    public void addDownLoadObserver(String liveId, DownLoadObserver observer) {
        center().addObserver(liveId, observer);
    }

    public void removeObserver(String liveId) {
        downloader().removeObserver(liveId);
    }

    public void removeAllObserver() {
        downloader().removeAllObservers();
    }

    /** The course's videos are all here and its data is saved: it plays without network. */
    public boolean isOfflineCompleted(String liveId) {
        return center().isDownloaded(liveId);
    }

    /** The folder of the course's courseware images. */
    public String getCacheDir(String liveId) {
        return center().getPptPath(liveId);
    }
}
