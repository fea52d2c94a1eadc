// Stand-in for Aria 3.6/3.7 (com.arialyy.aria.core.download): what load(url) returns, to set up and control one download; written for this project from its callers.
package com.arialyy.aria.core.download;

public class DownloadTarget {
    private final DownloadQueue queue;
    private final DownloadEntity entity;
    private boolean useServerFileName;

    DownloadTarget(DownloadQueue queue, String url) {
        this.queue = queue;
        this.entity = queue.entity(url);
    }

    public DownloadTarget setFilePath(String filePath) {
        entity.setDownloadPath(filePath);
        return this;
    }

    /** No two tasks here share a path, so forcing it changes nothing. */
    public DownloadTarget setFilePath(String filePath, boolean forceDownload) {
        return setFilePath(filePath);
    }

    /** Names the file as the server's Content-Disposition does, in the folder of the file path. */
    public DownloadTarget useServerFileName(boolean use) {
        useServerFileName = use;
        return this;
    }

    /** A new or completed task downloads from the start; a stopped or failed one goes on from what it has. */
    public void start() {
        queue.start(entity, useServerFileName);
    }

    public void resume() {
        queue.start(entity, useServerFileName);
    }

    public void stop() {
        queue.stop(entity);
    }

    public void cancel(boolean removeFile) {
        queue.cancel(entity, removeFile);
    }

    public boolean taskExists() {
        return queue.task(entity.getUrl()) != null;
    }

    public int getTaskState() {
        return entity.getState();
    }

    /** The task's record; before the task exists it is the record start() will use. */
    public DownloadEntity getEntity() {
        return entity;
    }
}
