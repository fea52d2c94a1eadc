package com.melsanor.melsanor_live_sdk.websocket.packet.im;

/**
 * Answer of a chat send: iCode 0 sent; 6 the user is muted, 7 forbidden words, 13 too long,
 * 14 sent too soon after the last one. data is the message as the room shows it.
 */
public class ImLiveSendMsgRes {
    private int iCode;
    private DataBean data;

    public int getiCode() { return iCode; }

    public DataBean getData() { return data; }

    public static class DataBean {
        private String name;
        private String msgData;
        private String portrait;
        private String msgType;

        public String getName() { return name; }

        public void setName(String name) { this.name = name; }

        public String getMsgData() { return msgData; }

        public void setMsgData(String msgData) { this.msgData = msgData; }

        public String getPortrait() { return portrait; }

        public void setPortrait(String portrait) { this.portrait = portrait; }

        public String getMsgType() { return msgType; }

        public void setMsgType(String msgType) { this.msgType = msgType; }

        @Override
        public String toString() {
            return "DataBean{name=" + name + ", msgData=" + msgData + ", msgType=" + msgType + "}";
        }
    }
}
