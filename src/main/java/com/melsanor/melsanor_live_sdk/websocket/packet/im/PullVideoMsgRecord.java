/*
 * Carries the answer to a pull of chat records: an error, the record list, or both, with each
 * record giving its id, sender name, text, portrait and sender role. Neither class has setters or
 * constructor arguments, so the values come only from the answer the object is read from.
 */
package com.melsanor.melsanor_live_sdk.websocket.packet.im;

import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.Error;

import java.util.List;

/** Chat records of a room, oldest first; user_identity 1 student, 2 teacher, 3 assistant. */
public class PullVideoMsgRecord {
    private Error err;
    private List<MessageRecord> message_list;

    public Error getErr() { return err; }

    public List<MessageRecord> getMessage_list() { return message_list; }

    public static class MessageRecord {
        /**
         * The record's id. GetIncreamentMsgReq asks for records after an lOffsetMsgId, so the id
         * of the last record shown can be passed there to fetch only newer ones.
         */
        private long message_id;
        private String user_name;
        private String message_content;
        private String user_portrait;
        private int user_identity;

        public long getMessage_id() { return message_id; }

        public String getUser_name() { return user_name; }

        public String getMessage_content() { return message_content; }

        public String getUser_portrait() { return user_portrait; }

        public int getUser_identity() { return user_identity; }
    }
}
