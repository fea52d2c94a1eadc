package com.melsanor.melsanor_live_sdk.websocket.packet.im;

/** A user muted or unmuted in the room's chat (the room server of this project sends none). */
public class ImLiveForbidStatus {
    public static class DataBean {
    }
}
