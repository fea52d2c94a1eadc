package com.melsanor.melsanor_live_sdk.websocket.packet.roomclient;

/** A courseware page: its image, the sequence (ms into the lesson) from which it shows, and the next pages' images. */
public class Page {
    private String sUrl;
    private long sequence;
    private String[] sFollowUrl;

    public String getsUrl() { return sUrl; }

    public long getSequence() { return sequence; }

    public String[] getsFollowUrl() { return sFollowUrl; }
}
