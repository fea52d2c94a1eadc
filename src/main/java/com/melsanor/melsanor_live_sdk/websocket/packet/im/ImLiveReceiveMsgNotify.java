package com.melsanor.melsanor_live_sdk.websocket.packet.im;

/** A chat message of another user in the room; userIdentity 1 student, 2 teacher, 3 assistant. */
public class ImLiveReceiveMsgNotify {
    public static class DataBean {
        private String name;
        private String msgData;
        private String portrait;
        private String msgType;
        private int userIdentity;

        public String getName() { return name; }

        public String getMsgData() { return msgData; }

        public String getPortrait() { return portrait; }

        public String getMsgType() { return msgType; }

        public int getUserIdentity() { return userIdentity; }
    }
}
