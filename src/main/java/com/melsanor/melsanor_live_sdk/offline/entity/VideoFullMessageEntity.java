/*
 * Holds a course's full offline data as decoded from JSON: an error, the room, pages keyed by
 * sequence and video playback urls. OkHttpClientFactory reads sequenceMap for the courseware image
 * urls and videoPlayUrls for the video files to download.
 */
package com.melsanor.melsanor_live_sdk.offline.entity;

import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.Error;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.Page;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PlaybackUrlInfo;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.RoomInfo;

import java.util.Map;

/** A course for offline play: the room, its pages by sequence, its videos; saved as course_info. */
public class VideoFullMessageEntity {
    private Error err;
    private RoomInfo roomInfo;
    private Map<String, Page> sequenceMap;
    private PlaybackUrlInfo[] videoPlayUrls;

    public Error getErr() { return err; }

    public RoomInfo getRoomInfo() { return roomInfo; }

    public Map<String, Page> getSequenceMap() { return sequenceMap; }

    public PlaybackUrlInfo[] getVideoPlayUrls() { return videoPlayUrls; }
}
