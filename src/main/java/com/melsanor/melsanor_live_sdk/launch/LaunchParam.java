package com.melsanor.melsanor_live_sdk.launch;

/** What a room login starts from; the mode tells PlaybackChannel which login body and path to use. */
public abstract class LaunchParam {
    public abstract LauncherMode getMode();
}
