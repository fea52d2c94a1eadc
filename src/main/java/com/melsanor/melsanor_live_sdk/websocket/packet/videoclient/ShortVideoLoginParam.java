package com.melsanor.melsanor_live_sdk.websocket.packet.videoclient;

/** The clip of a recording to play: from lBeginSequence to lEndSequence, in ms. */
public class ShortVideoLoginParam {
    private long lBeginSequence;
    private long lEndSequence;

    public ShortVideoLoginParam(long lBeginSequence, long lEndSequence) {
        this.lBeginSequence = lBeginSequence;
        this.lEndSequence = lEndSequence;
    }
}
