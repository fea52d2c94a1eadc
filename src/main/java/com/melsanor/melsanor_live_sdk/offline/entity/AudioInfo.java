/*
 * Holds an immutable url and byte size of one course audio file, both set once in the constructor.
 */
package com.melsanor.melsanor_live_sdk.offline.entity;

/** The audio file of a course. */
public class AudioInfo {
    private final String url;
    private final long size;

    public AudioInfo(String url, long size) {
        this.url = url;
        this.size = size;
    }

    public String getUrl() { return url; }

    public long getSize() { return size; }
}
