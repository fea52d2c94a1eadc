package com.melsanor.melsanor_live_sdk.websocket.packet.roomclient;

/** Body of /video/thirdLogin and of the live room login: the partner's signed user data. */
public class LoginReqPlatform {
    private final PlatformInitParam platform;

    public LoginReqPlatform(PlatformInitParam platform) {
        this.platform = platform;
    }
}
