// Stand-in for Aria 3.6/3.7 (com.arialyy.aria.core.download): what Aria.download(obj) returns; written for this project from its callers.
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.AriaManager;

import java.util.List;

public class DownloadReceiver {
    private final Object obj;
    private final DownloadQueue queue;

    public DownloadReceiver(Object obj, AriaManager manager) {
        this.obj = obj;
        this.queue = DownloadQueue.get(manager);
    }

    /** Finds obj's generated "$$DownloadListenerProxy" class and sends it every task event until unRegister. */
    public void register() {
        queue.register(obj);
    }

    public void unRegister() {
        queue.unRegister(obj);
    }

    public DownloadTarget load(String url) {
        return new DownloadTarget(queue, url);
    }

    /** The task's record, or null when no task was ever started for url. */
    public DownloadEntity getDownloadEntity(String url) {
        return queue.task(url);
    }

    public List<DownloadEntity> getAllCompleteTask() {
        return queue.completed();
    }
}
