/*
 * Pairs the partner's signed user data with the pseudo-live source room, so one login body carries
 * both; neither can change once built.
 */
package com.melsanor.melsanor_live_sdk.websocket.packet.roomclient;

/** Body of /video/thirdLogin for a pseudo live. */
public class PseudoLoginRequest {
    private final PlatformInitParam platform;
    private final PseudoInitParam pseudo;

    public PseudoLoginRequest(PlatformInitParam platform, PseudoInitParam pseudo) {
        this.platform = platform;
        this.pseudo = pseudo;
    }
}
