package com.melsanor.melsanor_live_sdk.listener;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** The video device, on the main thread; the IMediaPlayer handed over is a view of the SDK's player. */
public interface PlayerListener {
    void onPrepared(IMediaPlayer iMediaPlayer);

    void onCompletion(IMediaPlayer iMediaPlayer);

    void onVideoRenderingStart();

    void onVideoBufferingStart();

    void onVideoBufferingEnd();

    void onVideoTypeChange(int videoType);
}
