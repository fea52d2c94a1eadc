/*
 * Request body naming the courseware and the room whose pages are asked for, plus the session
 * token; the three values are fixed when the object is built.
 */
package com.melsanor.melsanor_live_sdk.websocket.packet.videoclient;

/** Body of /video/getpage. */
public class GetPage {
    private final long lCoursewareId;
    private final long lRoomId;
    private final String token;

    public GetPage(long lCoursewareId, long lRoomId, String token) {
        this.lCoursewareId = lCoursewareId;
        this.lRoomId = lRoomId;
        this.token = token;
    }
}
