package com.melsanor.melsanor_live_sdk.websocket.packet.videoclient;

import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.Error;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PlaybackUrlInfo;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.Promote;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.RoomInfo;

/** Answer of a room login: the room, its media, the goods cards pushed during the live, the server's clock. */
public class VideoLoginRes {
    private int iCode;
    private Error err;
    private RoomInfo roomInfo;
    private PlaybackUrlInfo[] videoPlayUrls;
    private Promote[] promotes;
    private long lServerTime;

    public int getiCode() { return iCode; }

    public Error getErr() { return err; }

    public RoomInfo getRoomInfo() { return roomInfo; }

    public PlaybackUrlInfo[] getVideoPlayUrls() { return videoPlayUrls; }

    public Promote[] getPromotes() { return promotes; }

    public long getlServerTime() { return lServerTime; }
}
