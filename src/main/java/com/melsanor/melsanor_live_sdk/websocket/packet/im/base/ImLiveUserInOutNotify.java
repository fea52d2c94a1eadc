package com.melsanor.melsanor_live_sdk.websocket.packet.im.base;

/** A user came into or left the room (the room server of this project sends counts instead). */
public class ImLiveUserInOutNotify {
    public static class DataBean {
    }
}
