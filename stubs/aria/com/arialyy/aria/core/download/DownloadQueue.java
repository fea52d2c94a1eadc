// Stand-in for Aria 3.6/3.7 (com.arialyy.aria.core.download): the download engine behind the receivers (HTTP downloads on
// background threads, task records kept in SharedPreferences, events to registered listeners and the optional broadcast);
// written for this project from its callers.
package com.arialyy.aria.core.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.core.scheduler.NormalTaskListener;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one queue per AriaManager: start() records the task and runs a Worker thread, the worker
 * reports through running() and finish(), and each event is posted to the main looper, where
 * dispatch() calls every registered proxy and may broadcast. Unlike Aria, records are not kept in
 * its own SQLite database, and each download uses a single connection where Aria can split it over
 * several threads.
 */
final class DownloadQueue {
    private static final String TAG = "Aria";
    /** Event numbers as the broadcast's "ARIA_TASK_STATE" carries them. */
    private static final int PRE = 0, START = 2, STOP = 3, FAIL = 4, COMPLETE = 6, RUNNING = 7, RESUME = 8;
    /**
     * Fixed at one second in this stub; Aria takes the progress update interval from its download
     * configuration.
     */
    private static final long PROGRESS_INTERVAL_NS = 1000_000_000L;

    private static DownloadQueue instance;

    private final AriaManager manager;
    private final SharedPreferences store;
    private final Gson gson = new Gson();
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Started tasks by URL; each is saved in the store. */
    private final Map<String, DownloadEntity> tasks = new LinkedHashMap<>();
    /** Records handed out by load(url) for URLs with no task yet. */
    private final Map<String, DownloadEntity> drafts = new HashMap<>();
    private final Map<String, Worker> workers = new HashMap<>();
    private final Map<Object, NormalTaskListener<DownloadTask>> listeners = new IdentityHashMap<>();

    static synchronized DownloadQueue get(AriaManager manager) {
        if (instance == null || instance.manager != manager) {
            instance = new DownloadQueue(manager);
        }
        return instance;
    }

    private DownloadQueue(AriaManager manager) {
        this.manager = manager;
        store = manager.getAPP().getSharedPreferences("aria_download_tasks", Context.MODE_PRIVATE);
        for (Object json : store.getAll().values()) {
            DownloadEntity e = gson.fromJson((String) json, DownloadEntity.class);
            // A download cut off with its process is stopped.
            if (e.getState() != IEntity.STATE_COMPLETE && e.getState() != IEntity.STATE_FAIL) {
                e.setState(IEntity.STATE_STOP);
            }
            tasks.put(e.getUrl(), e);
        }
    }

    @SuppressWarnings("unchecked")
    synchronized void register(Object obj) {
        String name = obj.getClass().getName() + "$$DownloadListenerProxy";
        try {
            Class<?> proxy = Class.forName(name, true, obj.getClass().getClassLoader());
            NormalTaskListener<DownloadTask> listener = (NormalTaskListener<DownloadTask>) proxy.getDeclaredConstructor().newInstance();
            listener.setListener(obj);
            listeners.put(obj, listener);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "register: no " + name + ", so " + obj.getClass().getName() + " gets no task events");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name, e);
        }
    }

    synchronized void unRegister(Object obj) {
        listeners.remove(obj);
    }

    synchronized DownloadEntity entity(String url) {
        DownloadEntity e = tasks.get(url);
        if (e == null) {
            e = drafts.get(url);
            if (e == null) {
                e = new DownloadEntity();
                e.setUrl(url);
                drafts.put(url, e);
            }
        }
        return e;
    }

    synchronized DownloadEntity task(String url) {
        return tasks.get(url);
    }

    synchronized List<DownloadEntity> completed() {
        List<DownloadEntity> list = new ArrayList<>();
        for (DownloadEntity e : tasks.values()) {
            if (e.getState() == IEntity.STATE_COMPLETE) list.add(e);
        }
        return list;
    }

    void start(DownloadEntity e, boolean useServerFileName) {
        Worker worker;
        synchronized (this) {
            String url = e.getUrl();
            if (e.getDownloadPath() == null) {
                throw new IllegalStateException("Aria: no file path set for " + url);
            }
            worker = workers.get(url);
            if (worker != null) {
                // Still running (perhaps asked to stop): it just carries on.
                worker.stopped = false;
                e.setState(IEntity.STATE_RUNNING);
                return;
            }
            boolean goOn = tasks.get(url) == e && e.getState() != IEntity.STATE_COMPLETE;
            drafts.remove(url);
            tasks.put(url, e);
            worker = new Worker(e, goOn, useServerFileName);
            workers.put(url, worker);
            e.setState(IEntity.STATE_PRE);
            save(e);
        }
        post(PRE, e, null);
        new Thread(worker, "aria-download").start();
    }

    synchronized void stop(DownloadEntity e) {
        Worker worker = workers.get(e.getUrl());
        if (worker != null) {
            worker.stopped = true;
            e.setState(IEntity.STATE_STOP);
        }
    }

    /** Stops the task and forgets it; with removeFile its file goes too. */
    synchronized void cancel(DownloadEntity e, boolean removeFile) {
        Worker worker = workers.remove(e.getUrl());
        if (worker != null) worker.stopped = true;
        tasks.remove(e.getUrl());
        store.edit().remove(e.getUrl()).apply();
        if (removeFile && e.getDownloadPath() != null) new File(e.getDownloadPath()).delete();
    }

    /** Called by a worker between reads; a stopped worker leaves the queue here. */
    private synchronized boolean keepGoing(Worker w) {
        if (!w.stopped) return true;
        workers.remove(w.entity.getUrl());
        return false;
    }

    private synchronized void running(Worker w, int event) {
        if (w.stopped) return;
        w.entity.setState(IEntity.STATE_RUNNING);
        save(w.entity);
        post(event, w.entity, null);
    }

    /**
     * A failed connection or read ends the task at once in this stub, while Aria retries a failed
     * download a configured number of times before reporting failure.
     */
    private synchronized void finish(Worker w, boolean done, IOException error) {
        DownloadEntity e = w.entity;
        if (workers.get(e.getUrl()) == w) workers.remove(e.getUrl());
        else if (workers.containsKey(e.getUrl())) return; // a newer start took over
        if (tasks.get(e.getUrl()) != e) return; // cancelled
        int event;
        if (done) {
            if (e.getFileSize() <= 0) e.setFileSize(e.getCurrentProgress());
            e.setState(IEntity.STATE_COMPLETE);
            event = COMPLETE;
        } else if (w.stopped) {
            e.setState(IEntity.STATE_STOP);
            event = STOP;
        } else {
            Log.w(TAG, "download failed: " + e.getUrl(), error);
            e.setState(IEntity.STATE_FAIL);
            event = FAIL;
        }
        save(e);
        post(event, e, error);
    }

    private void save(DownloadEntity e) {
        store.edit().putString(e.getUrl(), gson.toJson(e)).apply();
    }

    private void post(final int event, final DownloadEntity e, final Exception error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                dispatch(event, e, error);
            }
        });
    }

    private void dispatch(int event, DownloadEntity e, Exception error) {
        List<NormalTaskListener<DownloadTask>> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners.values());
        }
        DownloadTask task = new DownloadTask(e);
        for (NormalTaskListener<DownloadTask> l : targets) {
            switch (event) {
                case PRE: l.onPre(task); break;
                case START: l.onTaskStart(task); break;
                case RESUME: l.onTaskResume(task); break;
                case RUNNING: l.onTaskRunning(task); break;
                case STOP: l.onTaskStop(task); break;
                case FAIL: l.onTaskFail(task, error); break;
                case COMPLETE: l.onTaskComplete(task); break;
            }
        }
        if (manager.getAppConfig().isUseBroadcast()) {
            Context app = manager.getAPP();
            Intent intent = new Intent("ARIA_TASK_INFO_ACTION").setPackage(app.getPackageName());
            intent.putExtra("ARIA_TASK_ENTITY", e);
            intent.putExtra("ARIA_TASK_STATE", event);
            intent.putExtra("ARIA_TASK_PERCENT", e.getFileSize() > 0 ? (int) (e.getCurrentProgress() * 100 / e.getFileSize()) : 0);
            app.sendBroadcast(intent);
        }
    }

    private final class Worker implements Runnable {
        final DownloadEntity entity;
        final boolean goOn;
        final boolean useServerFileName;
        volatile boolean stopped;

        Worker(DownloadEntity entity, boolean goOn, boolean useServerFileName) {
            this.entity = entity;
            this.goOn = goOn;
            this.useServerFileName = useServerFileName;
        }

        @Override
        public void run() {
            HttpURLConnection c = null;
            boolean done = false;
            IOException error = null;
            try {
                File file = new File(entity.getDownloadPath());
                long have = goOn && file.exists() ? file.length() : 0;
                c = (HttpURLConnection) new URL(entity.getUrl()).openConnection();
                c.setConnectTimeout(15000);
                c.setReadTimeout(15000);
                if (have > 0) c.setRequestProperty("Range", "bytes=" + have + "-");
                int code = c.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    have = 0;
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code);
                }
                if (have == 0 && useServerFileName) file = serverNamed(c, file);
                long length = c.getContentLengthLong();
                entity.setFileSize(length < 0 ? 0 : have + length);
                entity.setCurrentProgress(have);
                File dir = file.getParentFile();
                if (dir != null) dir.mkdirs();
                running(this, have > 0 ? RESUME : START);
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file, have > 0)) {
                    byte[] buf = new byte[16384];
                    long last = System.nanoTime();
                    int n = 0;
                    while (keepGoing(this) && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        entity.setCurrentProgress(entity.getCurrentProgress() + n);
                        if (System.nanoTime() - last >= PROGRESS_INTERVAL_NS) {
                            last = System.nanoTime();
                            running(this, RUNNING);
                        }
                    }
                    done = n == -1;
                }
            } catch (IOException e) {
                error = e;
            } finally {
                if (c != null) c.disconnect();
            }
            finish(this, done, error);
        }

        private File serverNamed(HttpURLConnection c, File file) {
            String disposition = c.getHeaderField("Content-Disposition");
            int at = disposition == null ? -1 : disposition.indexOf("filename=");
            if (at < 0) return file;
            String name = disposition.substring(at + 9).split(";")[0].replace("\"", "").trim();
            name = new File(name).getName();
            if (name.isEmpty()) return file;
            File named = new File(file.getParentFile(), name);
            entity.setDownloadPath(named.getPath());
            entity.setFileName(name);
            return named;
        }
    }
}
