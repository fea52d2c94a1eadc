package com.melsanor.melsanor_live_sdk.offline.listener;

import com.melsanor.melsanor_live_sdk.offline.entity.AudioInfo;

/** The audio file of a course, or why there is none. */
public interface AudioCallback {
    void onAudioCallback(AudioInfo info);

    void onAudioCallbackFailed(String message);
}
