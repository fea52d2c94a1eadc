package com.melsanor.melsanor_live_sdk.websocket.packet.im;

/** The room's announcement (the room server of this project sends none). */
public class ImLiveAnnouncement {
    public static class DataBean {
    }
}
