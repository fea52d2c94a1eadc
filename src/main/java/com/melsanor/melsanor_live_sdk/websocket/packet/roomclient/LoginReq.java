package com.melsanor.melsanor_live_sdk.websocket.packet.roomclient;

/** Body of /video/login: a token the host already holds. */
public class LoginReq {
    private final String token;

    public LoginReq(String token) {
        this.token = token;
    }
}
