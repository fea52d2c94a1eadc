package com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.question;

/**
 * The teacher put a question: qtype 1 single choice, 2 multiple choice; answer is the right one in
 * the form of utils.QuestionOptions.answerOf(List) (letters joined by commas, e.g. "A,C").
 */
public class QuestionBeginNotify {
    private long questionId;
    private int optionCount;
    private int qtype;
    private String answer;
    private long lSequence;

    public long getQuestionId() { return questionId; }

    public int getOptionCount() { return optionCount; }

    public int getQtype() { return qtype; }

    public String getAnswer() { return answer; }

    public long getlSequence() { return lSequence; }
}
