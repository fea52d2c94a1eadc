// Stand-in for Aria 3.6/3.7 (com.arialyy.aria.core.download): the task handed to listeners with each event; written for this project from its callers.
package com.arialyy.aria.core.download;

public class DownloadTask {
    private final DownloadEntity entity;

    DownloadTask(DownloadEntity entity) {
        this.entity = entity;
    }

    public DownloadEntity getEntity() {
        return entity;
    }
}
