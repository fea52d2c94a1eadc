package com.melsanor.melsanor_live_sdk.websocket.packet.videoclient;

import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.Error;

/** Answer of /video/heartbeat: an error (40002 unknown session, 40004 session ended) or the server's time as ack. */
public class VideoHttpHeartbeatRes {
    private Error err;
    private HeartBeat heartBeat;

    public Error getErr() { return err; }

    public HeartBeat getHeartBeat() { return heartBeat; }

    public static class HeartBeat {
        private long lTimestamp;

        public long getlTimestamp() { return lTimestamp; }
    }
}
