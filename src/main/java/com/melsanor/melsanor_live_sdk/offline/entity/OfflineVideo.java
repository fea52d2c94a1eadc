package com.melsanor.melsanor_live_sdk.offline.entity;

/** A video file to fetch for offline play. */
public class OfflineVideo {
    private final String url;
    private final long size;

    public OfflineVideo(String url, long size) {
        this.url = url;
        this.size = size;
    }

    public String getUrl() { return url; }

    /** Bytes, as the server announces them (0 when unknown). */
    public long getSize() { return size; }
}
