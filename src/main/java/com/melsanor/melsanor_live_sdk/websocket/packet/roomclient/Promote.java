package com.melsanor.melsanor_live_sdk.websocket.packet.roomclient;

import java.util.List;

/** Goods cards pushed by the teacher: operate 0 shows this list in place of the last one, 1 takes the cards down. */
public class Promote {
    private int operate;
    private List<DataBean> data;

    public int getOperate() { return operate; }

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String name;
        private String pictureUrl;
        private String locateUrl;

        public String getName() { return name; }

        public String getPictureUrl() { return pictureUrl; }

        public String getLocateUrl() { return locateUrl; }
    }
}
