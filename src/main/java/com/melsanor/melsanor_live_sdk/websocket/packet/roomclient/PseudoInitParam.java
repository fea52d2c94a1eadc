package com.melsanor.melsanor_live_sdk.websocket.packet.roomclient;

/** A pseudo live plays a recording as if live; resource is the room whose recording and chat are used. */
public class PseudoInitParam {
    private final long resource;

    public PseudoInitParam(long resource) {
        this.resource = resource;
    }

    public long getResource() {
        return resource;
    }
}
