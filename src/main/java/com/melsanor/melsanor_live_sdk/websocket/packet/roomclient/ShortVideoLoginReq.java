package com.melsanor.melsanor_live_sdk.websocket.packet.roomclient;

import com.melsanor.melsanor_live_sdk.websocket.packet.videoclient.ShortVideoLoginParam;

/** Body of /video/login for a clip of a recording. */
public class ShortVideoLoginReq {
    private final String token;
    private final ShortVideoLoginParam shortVideo;

    public ShortVideoLoginReq(String token, ShortVideoLoginParam shortVideo) {
        this.token = token;
        this.shortVideo = shortVideo;
    }
}
