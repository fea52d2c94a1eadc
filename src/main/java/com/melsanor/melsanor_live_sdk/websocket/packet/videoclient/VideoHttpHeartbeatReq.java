package com.melsanor.melsanor_live_sdk.websocket.packet.videoclient;

/** Body of /video/heartbeat; state 0 = watching in the foreground, 1 = in the background. */
public class VideoHttpHeartbeatReq {
    private final long lRoomId;
    private final String token;
    private final int state;

    public VideoHttpHeartbeatReq(long lRoomId, String token, int state) {
        this.lRoomId = lRoomId;
        this.token = token;
        this.state = state;
    }
}
