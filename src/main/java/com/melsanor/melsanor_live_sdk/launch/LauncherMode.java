package com.melsanor.melsanor_live_sdk.launch;

/** How a room is entered: with a token the host already holds, with the partner's signed user data, or as a pseudo live. */
public enum LauncherMode {
    INNER_TOKEN,
    PLATFORM,
    PSEUDO
}
