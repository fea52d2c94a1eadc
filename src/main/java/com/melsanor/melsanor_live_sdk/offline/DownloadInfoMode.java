package com.melsanor.melsanor_live_sdk.offline;

import java.util.ArrayList;
import java.util.List;

/**
 * A course's video download: state 0 waiting, 1 connecting, 2 connect error, 4 running, 8 paused,
 * 16 error, 32 done; totalSize and finish in bytes; urls are the course's videos.
 */
public class DownloadInfoMode {
    private String liveId;
    private int state;
    private long totalSize;
    private long finish;
    public List<String> urls = new ArrayList<>();

    DownloadInfoMode(String liveId) {
        this.liveId = liveId;
    }

    DownloadInfoMode copy() {
        DownloadInfoMode copy = new DownloadInfoMode(liveId);
        copy.state = state;
        copy.totalSize = totalSize;
        copy.finish = finish;
        copy.urls = new ArrayList<>(urls);
        return copy;
    }

    public String getLiveId() { return liveId; }

    public int getState() { return state; }

    void setState(int state) { this.state = state; }

    public long getTotalSize() { return totalSize; }

    void setTotalSize(long totalSize) { this.totalSize = totalSize; }

    public long getFinish() { return finish; }

    void setFinish(long finish) { this.finish = finish; }
}
