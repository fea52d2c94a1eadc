package com.melsanor.melsanor_live_sdk.websocket.packet.roomclient;

/**
 * One media file of a room: its url (the play url; offline it becomes the local file path), size,
 * type (1 video, 2 audio), length in ms, and the shared-screen files recorded with it.
 */
public class PlaybackUrlInfo {
    private String sUrl;
    private long lFileSize;
    private int eMediaType;
    private long lDuration;
    private SharedPlaybackUrlInfo[] sharedPlaybackUrlInfos;

    public String getsUrl() { return sUrl; }

    public String getPlayUrl() { return sUrl; }

    public void setPlayUrl(String playUrl) { this.sUrl = playUrl; }

    public long getlFileSize() { return lFileSize; }

    public int geteMediaType() { return eMediaType; }

    public long getlDuration() { return lDuration; }

    public SharedPlaybackUrlInfo[] getSharedPlaybackUrlInfos() { return sharedPlaybackUrlInfos; }
}
