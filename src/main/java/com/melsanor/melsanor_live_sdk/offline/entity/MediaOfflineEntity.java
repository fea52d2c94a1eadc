/*
 * Carries the media list answer for offline use: an error and the playback url infos. It has no
 * setters or constructor, so only JSON decoding fills its fields.
 */
package com.melsanor.melsanor_live_sdk.offline.entity;

import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.Error;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PlaybackUrlInfo;

/** Answer of the media list for offline use. */
public class MediaOfflineEntity {
    private Error err;
    private PlaybackUrlInfo[] mediaPlayUrls;

    public Error getErr() { return err; }

    public PlaybackUrlInfo[] getMediaPlayUrls() { return mediaPlayUrls; }
}
