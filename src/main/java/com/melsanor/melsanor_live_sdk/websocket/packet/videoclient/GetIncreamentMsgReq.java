package com.melsanor.melsanor_live_sdk.websocket.packet.videoclient;

/** Body of /video/getincrmsg: up to iCount chat records after lOffsetMsgId. */
public class GetIncreamentMsgReq {
    private final long lOffsetMsgId;
    private final int iCount;
    private final long lRoomId;
    private final String token;

    public GetIncreamentMsgReq(long lOffsetMsgId, int iCount, long lRoomId, String token) {
        this.lOffsetMsgId = lOffsetMsgId;
        this.iCount = iCount;
        this.lRoomId = lRoomId;
        this.token = token;
    }
}
