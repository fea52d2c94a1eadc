package com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.question;

/** The teacher closed a question. */
public class QuestionEndNotify {
    private long questionId;

    public long getQuestionId() { return questionId; }
}
