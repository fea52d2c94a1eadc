package com.melsanor.melsanor_live_sdk.offline.entity;

import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PlatformInitParam;

/** Body of /video/thirdGetMedia: the partner's signed user data of the room. */
public class OfflineGetMediaPlatformReq {
    private final PlatformInitParam platform;

    public OfflineGetMediaPlatformReq(PlatformInitParam platform) {
        this.platform = platform;
    }
}
