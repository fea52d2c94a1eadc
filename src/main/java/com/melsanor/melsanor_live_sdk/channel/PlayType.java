package com.melsanor.melsanor_live_sdk.channel;

/** Whether a room is followed live or played back from its recording. */
public enum PlayType {
    LIVE,
    PLAYBACK
}
