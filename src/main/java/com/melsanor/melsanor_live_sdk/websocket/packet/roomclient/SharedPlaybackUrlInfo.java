package com.melsanor.melsanor_live_sdk.websocket.packet.roomclient;

/** A shared-screen file recorded with a video; offline its url becomes the local file path. */
public class SharedPlaybackUrlInfo {
    private String sUrl;
    private long lFileSize;

    public String getPlayUrl() { return sUrl; }

    public void setPlayUrl(String playUrl) { this.sUrl = playUrl; }

    public long getlFileSize() { return lFileSize; }
}
