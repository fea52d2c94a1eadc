package com.melsanor.melsanor_live_sdk.websocket.packet.roomclient;

import com.melsanor.melsanor_live_sdk.launch.LaunchParam;
import com.melsanor.melsanor_live_sdk.launch.LauncherMode;

/**
 * The partner's signed user data for a room (liveId is the room id). It is the login of live and
 * replay rooms and the key of offline downloads.
 */
public class PlatformInitParam extends LaunchParam {
    private String sign;
    private int partnerId;
    private long liveId;
    private String userId;
    private String userName;
    private int userRole;
    private String userAvatar;
    private int ts;

    public PlatformInitParam(String sign, int partnerId, long liveId, String userId, String userName,
                             int userRole, String userAvatar, int ts) {
        this.sign = sign;
        this.partnerId = partnerId;
        this.liveId = liveId;
        this.userId = userId;
        this.userName = userName;
        this.userRole = userRole;
        this.userAvatar = userAvatar;
        this.ts = ts;
    }

    @Override
    public LauncherMode getMode() {
        return LauncherMode.PLATFORM;
    }

    public String getSign() { return sign; }

    public int getPartnerId() { return partnerId; }

    public long getLiveId() { return liveId; }

    public String getUserId() { return userId; }

    public String getUserName() { return userName; }

    public int getUserRole() { return userRole; }

    public String getUserAvatar() { return userAvatar; }

    public int getTs() { return ts; }
}
