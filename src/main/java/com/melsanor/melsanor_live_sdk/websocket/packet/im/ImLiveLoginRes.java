/*
 * Holds the user id and display name the room's chat returns when it accepts the user; toString
 * prints both, and a field that was never set prints as null.
 */
package com.melsanor.melsanor_live_sdk.websocket.packet.im;

/** The room's chat accepted the user. */
public class ImLiveLoginRes {
    public static class DataBean {
        private String userId;
        private String name;

        public String getUserId() { return userId; }

        public String getName() { return name; }

        @Override
        public String toString() {
            return "DataBean{userId=" + userId + ", name=" + name + "}";
        }
    }
}
