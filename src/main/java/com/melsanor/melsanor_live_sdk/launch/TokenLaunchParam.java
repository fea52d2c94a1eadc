package com.melsanor.melsanor_live_sdk.launch;

/** Enters a room with a token that the host already holds. */
public class TokenLaunchParam extends LaunchParam {
    private final String token;

    public TokenLaunchParam(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public LauncherMode getMode() {
        return LauncherMode.INNER_TOKEN;
    }
}
