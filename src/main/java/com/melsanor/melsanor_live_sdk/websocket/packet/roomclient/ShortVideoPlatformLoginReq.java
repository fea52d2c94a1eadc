/*
 * Pairs the partner's signed user data with the clip's begin and end sequences, the same clip
 * parameter that ShortVideoLoginReq sends with a token; neither can change once built.
 */
package com.melsanor.melsanor_live_sdk.websocket.packet.roomclient;

import com.melsanor.melsanor_live_sdk.websocket.packet.videoclient.ShortVideoLoginParam;

/** Body of /video/thirdLogin for a clip of a recording. */
public class ShortVideoPlatformLoginReq {
    private final PlatformInitParam platform;
    private final ShortVideoLoginParam shortVideo;

    public ShortVideoPlatformLoginReq(PlatformInitParam platform, ShortVideoLoginParam shortVideo) {
        this.platform = platform;
        this.shortVideo = shortVideo;
    }
}
