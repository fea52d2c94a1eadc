package com.melsanor.melsanor_live_sdk.offline.entity;

import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PlatformInitParam;

/** Body of /video/thirdGetFullMsg: the partner's signed user data of the room. */
public class OfflineFullMsgPlatformReq {
    private final PlatformInitParam platform;

    public OfflineFullMsgPlatformReq(PlatformInitParam platform) {
        this.platform = platform;
    }
}
