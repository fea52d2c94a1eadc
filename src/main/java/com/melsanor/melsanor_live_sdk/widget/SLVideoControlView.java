package com.melsanor.melsanor_live_sdk.widget;

import android.view.ViewGroup;

/**
 * A control bar the host gives to MelsanorLiveSdk.setMediaController: the SDK hands it its player
 * and the view over which it shows (the main area of the lesson).
 */
public interface SLVideoControlView {
    void setMediaPlayer(MediaPlayerControl player);

    void setAnchorView(ViewGroup anchorView);
}
