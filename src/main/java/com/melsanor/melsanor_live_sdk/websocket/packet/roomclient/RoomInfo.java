package com.melsanor.melsanor_live_sdk.websocket.packet.roomclient;

/**
 * A room as the login answers it. iStatus follows the course states: 1 not started, 2 live,
 * 3 paused, 4 replay, 5 replay being made. lBeginTime is when the live (or the pseudo live) began,
 * in the server's clock, 0 before it has begun.
 */
public class RoomInfo {
    private long iRoomId;
    private long iImId;
    private long lCoursewareId;
    private int iStatus;
    private long lBeginTime;

    public long getiRoomId() { return iRoomId; }

    public long getiImId() { return iImId; }

    public void setiImId(long iImId) { this.iImId = iImId; }

    public long getlCoursewareId() { return lCoursewareId; }

    public int getiStatus() { return iStatus; }

    public long getlBeginTime() { return lBeginTime; }
}
