/*
 * Downloads offline course videos on one worker thread, while every record change goes through
 * this object's lock. queue hands a Task to the worker; run walks its videos and fetch streams
 * each one to disk. Each Task's generation counter ties a run to the request that started it:
 * queue and stop bump it, and a run whose captured generation no longer matches exits without
 * touching the state. find loads records from task.json when first asked, so any public call on a
 * course can bring back a course saved by an earlier process.
 */
package com.melsanor.melsanor_live_sdk.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melsanor.melsanor_live_sdk.offline.entity.OfflineVideo;
import com.melsanor.melsanor_live_sdk.offline.listener.DownLoadObserver;
import com.melsanor.melsanor_live_sdk.utils.JsonCodec;
import com.melsanor.melsanor_live_sdk.utils.LiveLogger;
import com.melsanor.melsanor_live_sdk.utils.OkHttpClientFactory;
import com.melsanor.melsanor_live_sdk.utils.blankjUtils.FileIOUtils;
import com.melsanor.melsanor_live_sdk.utils.blankjUtils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the videos of offline courses into rootDir/<courseId>/video, one course at a time
 * (the others wait in state 0), resuming partial files with HTTP ranges and retrying a failed
 * fetch retryTimes times. Each course's record (state, sizes, videos) is kept in task.json beside
 * its videos, so states survive the process; a download cut off by the process is found paused.
 * Observers hear every state change and the progress, on the main thread.
 */
public class VideoDownloader {
    /**
     * These values are saved in task.json, so changing them changes how saved records are read.
     */
    static final int WAITING = 0, CONNECTING = 1, CONNECT_ERROR = 2, RUNNING = 4, PAUSED = 8, ERROR = 16, DONE = 32;
    private static VideoDownloader instance;

    private final int retryTimes;
    private final OkHttpClient client = OkHttpClientFactory.create();
    /**
     * A single thread runs queued courses one after another; a later queue waits until earlier
     * runs return.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds only courses looked up or added since the last setRootDir; others stay on disk until
     * find loads them.
     */
    private final Map<String, Task> tasks = new HashMap<>();
    private final Map<String, DownLoadObserver> observers = new HashMap<>();
    private String rootDir;

    private VideoDownloader(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    /** The context is not kept; retryTimes counts only on the first call. */
    public static synchronized VideoDownloader getInstance(Context context, int retryTimes) {
        // Later calls return the same instance, whatever retryTimes they pass.
        if (instance == null) instance = new VideoDownloader(retryTimes);
        return instance;
    }

    public synchronized void setRootDir(String rootDir) {
        this.rootDir = rootDir;
        // Clearing makes later lookups read task.json under the new root instead of keeping
        // records from the old one.
        tasks.clear();
    }

    public String getCoursePath(String courseId) {
        return rootDir + "/" + courseId + "/video";
    }

    /** Sets the course's videos and queues their download; files already there are kept. */
    public synchronized void addTasks(String courseId, List<OfflineVideo> videos) {
        Task task = find(courseId);
        if (task == null) {
            task = new Task();
            task.info = new DownloadInfoMode(courseId);
            tasks.put(courseId, task);
        }
        task.videos = new ArrayList<>(videos);
        task.info.urls = new ArrayList<>();
        long total = 0;
        for (OfflineVideo video : videos) {
            task.info.urls.add(video.getUrl());
            // A video of size 0 adds nothing, so the total can be 0; run then takes the received
            // byte count as the total.
            total += video.getSize();
        }
        task.info.setTotalSize(total);
        // Counts what is already on disk, e.g. videos of 100 and 200 bytes with 50 and 200 bytes
        // saved start at finish 250.
        task.info.setFinish(bytesOnDisk(task));
        queue(task);
    }

    public synchronized int getState(String courseId) {
        Task task = find(courseId);
        // A course with no record reports WAITING, the same as one still queued.
        return task == null ? WAITING : task.info.getState();
    }

    /** A copy of the course's record, or null when it was never queued. */
    public synchronized DownloadInfoMode getDownloadInfo(String courseId) {
        Task task = find(courseId);
        return task == null ? null : task.info.copy();
    }

    public synchronized void pause(String courseId) {
        Task task = find(courseId);
        if (task == null) return;
        int state = task.info.getState();
        // Only active states are paused; ERROR, CONNECT_ERROR, DONE and PAUSED stay as they are.
        if (state == WAITING || state == CONNECTING || state == RUNNING) {
            stop(task);
            change(task, PAUSED);
        }
    }

    public synchronized void pauseAll() {
        // Reaches only courses held in memory, not records on disk that were never looked up.
        for (String courseId : new ArrayList<>(tasks.keySet())) {
            pause(courseId);
        }
    }

    /** A paused course can go on from its record without asking the server again. */
    public synchronized boolean needsResume(String courseId) {
        Task task = find(courseId);
        return task != null && task.info.getState() == PAUSED && task.videos != null && !task.videos.isEmpty();
    }

    public synchronized void resume(String courseId) {
        Task task = find(courseId);
        // Requeues in any state; run then skips any video whose file already reaches its size.
        if (task != null) queue(task);
    }

    /** Stops the course and forgets its record; its files stay. */
    public synchronized void cancel(String courseId) {
        Task task = find(courseId);
        if (task == null) return;
        stop(task);
        tasks.remove(courseId);
        // Removing task.json stops find from loading the course again.
        FileUtils.deleteFile(recordPath(courseId));
    }

    public synchronized void cancelAll() {
        for (String courseId : new ArrayList<>(tasks.keySet())) {
            cancel(courseId);
        }
    }

    /** Stops the course and deletes its videos and record. */
    public synchronized boolean delete(String courseId) {
        cancel(courseId);
        // The result is that of deleting the video folder.
        return FileUtils.deleteDir(getCoursePath(courseId));
    }

    public synchronized void addObserver(String courseId, DownLoadObserver observer) {
        observers.put(courseId, observer);
    }

    public synchronized void removeObserver(String courseId) {
        observers.remove(courseId);
    }

    public synchronized void removeAllObservers() {
        observers.clear();
    }

    private Task find(String courseId) {
        Task task = tasks.get(courseId);
        // Memory comes first; task.json is read only when a root is set and the file exists.
        if (task != null || rootDir == null || !FileUtils.isFileExists(recordPath(courseId))) return task;
        task = JsonCodec.fromJson(FileIOUtils.readFile2String(recordPath(courseId)), Task.class);
        if (task == null || task.info == null) return null;
        int state = task.info.getState();
        // No worker in this process runs a loaded record, so an active state read from disk
        // becomes PAUSED.
        if (state == WAITING || state == CONNECTING || state == RUNNING) task.info.setState(PAUSED);
        task.info.setFinish(bytesOnDisk(task));
        tasks.put(courseId, task);
        return task;
    }

    private void queue(final Task task) {
        // The run captures this generation, e.g. queue makes it 1, a pause makes it 2, and the
        // waiting run with 1 returns at once.
        final int generation = ++task.generation;
        change(task, WAITING);
        worker.execute(() -> run(task, generation));
    }

    private void stop(Task task) {
        // Bumping before cancelling makes the IOException from the cancelled call fail the
        // generation check, so run returns without setting ERROR.
        task.generation++;
        Call call = task.call;
        if (call != null) call.cancel();
    }

    /** Sets the state, saves the record and tells the observer. */
    private synchronized void change(Task task, int state) {
        task.info.setState(state);
        // The whole Task is saved; generation and call are transient and left out.
        FileIOUtils.writeFileFromBytesByStream(recordPath(task.info.getLiveId()), JsonCodec.toJson(task).getBytes());
        notifyObserver(task);
    }

    private void notifyObserver(Task task) {
        // The copy fixes the values now, while the observer is looked up at delivery, so one
        // removed before then hears nothing.
        final DownloadInfoMode info = task.info.copy();
        mainHandler.post(() -> {
            DownLoadObserver observer;
            synchronized (VideoDownloader.this) {
                observer = observers.get(info.getLiveId());
            }
            if (observer != null) observer.onChanged(info);
        });
    }

    private void run(Task task, int generation) {
        synchronized (this) {
            if (task.generation != generation) return;
            change(task, CONNECTING);
        }
        boolean received = false;
        try {
            for (OfflineVideo video : task.videos) {
                File file = fileOf(task.info.getLiveId(), video.getUrl());
                // A video of size 0 is never taken as complete and is fetched again from its
                // current length.
                if (video.getSize() > 0 && file.length() >= video.getSize()) continue;
                // retryTimes counts retries, so retryTimes 3 gives up to 4 tries of one video.
                for (int attempt = 0; ; attempt++) {
                    try {
                        received |= fetch(task, generation, video, file);
                        break;
                    } catch (IOException e) {
                        // An IOException after a stop comes from the cancelled call and ends the
                        // run quietly.
                        if (task.generation != generation) return;
                        if (attempt >= retryTimes) throw e;
                        LiveLogger.info("视频下载重试 ", attempt + 1, " ", video.getUrl(), " ", e.getMessage());
                        // An interrupt during this wait ends the run with an error state through
                        // the outer catch.
                        Thread.sleep(500);
                    }
                }
                // fetch returns early when stopped, so this check keeps the run from going on to
                // the next video.
                if (task.generation != generation) return;
            }
            synchronized (this) {
                if (task.generation != generation) return;
                if (task.info.getTotalSize() == 0) task.info.setTotalSize(task.info.getFinish());
                task.info.setFinish(task.info.getTotalSize());
                change(task, DONE);
            }
        } catch (IOException | InterruptedException e) {
            LiveLogger.error("VideoDownloader", e);
            synchronized (this) {
                // ERROR if any video in this run received bytes, CONNECT_ERROR if none did.
                if (task.generation == generation) change(task, received ? ERROR : CONNECT_ERROR);
            }
        }
    }

    /** Fetches one file from where it stopped; true when bytes came. Returns early once the task is stopped. */
    private boolean fetch(Task task, int generation, OfflineVideo video, File file) throws IOException {
        long have = file.exists() ? file.length() : 0;
        Request.Builder request = new Request.Builder().url(video.getUrl());
        if (have > 0) request.header("Range", "bytes=" + have + "-");
        Call call = client.newCall(request.build());
        task.call = call;
        try (Response response = call.execute()) {
            if (response.code() != 200 && response.code() != 206) throw new IOException("HTTP " + response.code());
            // 206 means the range was honoured and bytes are appended; 200 sends the whole file,
            // which overwrites.
            boolean append = response.code() == 206;
            if (!append && have > 0) {
                synchronized (this) {
                    // The bytes already counted are taken off, e.g. with 300 on disk finish drops
                    // by 300 and then rises again as the file is rewritten.
                    task.info.setFinish(task.info.getFinish() - have);
                }
            }
            FileUtils.createOrExistsFile(file.getPath());
            boolean received = false;
            long lastNotice = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    synchronized (this) {
                        // Checked per buffer under the lock, so a stop ends the stream after at
                        // most one more buffer.
                        if (task.generation != generation) return received;
                        task.info.setFinish(task.info.getFinish() + read);
                        if (!received) {
                            received = true;
                            // The first bytes switch to RUNNING and save the record; later
                            // progress is only sent to the observer, at most every 200 ms, and not
                            // saved.
                            change(task, RUNNING);
                        } else if (System.currentTimeMillis() - lastNotice > 200) {
                            notifyObserver(task);
                            lastNotice = System.currentTimeMillis();
                        }
                    }
                }
            }
            return received;
        } finally {
            // Cleared so a later stop cannot cancel a call that has already ended.
            task.call = null;
        }
    }

    private long bytesOnDisk(Task task) {
        long bytes = 0;
        if (task.videos == null) return 0;
        for (OfflineVideo video : task.videos) {
            long length = fileOf(task.info.getLiveId(), video.getUrl()).length();
            // Capped at the declared size, so a larger file cannot push finish past the total;
            // size 0 counts the file's whole length.
            bytes += video.getSize() > 0 ? Math.min(length, video.getSize()) : length;
        }
        return bytes;
    }

    File fileOf(String courseId, String url) {
        String name = OkHttpClientFactory.getFileName(url);
        // Used when the URL yields no file name.
        if (name.isEmpty()) name = OkHttpClientFactory.getFallbackFileName(url);
        return new File(getCoursePath(courseId), name);
    }

    private String recordPath(String courseId) {
        return getCoursePath(courseId) + "/task.json";
    }

    /** A course's record as saved in task.json. */
    private static final class Task {
        DownloadInfoMode info;
        List<OfflineVideo> videos;
        /**
         * Volatile because both the worker thread and callers read and write these fields.
         */
        transient volatile int generation;
        transient volatile Call call;
    }
}
