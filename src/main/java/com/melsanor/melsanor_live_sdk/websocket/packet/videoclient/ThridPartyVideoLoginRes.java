package com.melsanor.melsanor_live_sdk.websocket.packet.videoclient;

/** Answer of /video/thirdLogin: also the session token that later requests carry. */
public class ThridPartyVideoLoginRes extends VideoLoginRes {
    private String token;

    public String getToken() { return token; }
}
