package com.melsanor.melsanor_live_sdk.widget;

/** What a control bar drives: the SDK's player, or a host's own player view. Times in ms. */
public interface MediaPlayerControl {
    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    int getBufferPercentage();

    void seekTo(int pos);

    boolean isPlaying();

    /** Bytes per second the player receives. */
    long getTcpSpeed();

    String getTcpSpeedText();

    void setSpeed(float speed);
}
