/*
 * Only holds values: nothing in this class sets them. Until they are filled in, the int flags read
 * 0 (false) and the other fields read null.
 */
package com.melsanor.kan_dian.entity;

import java.util.List;

/**
 * An exam's details and the user's last result. hasBegin/hasEnd/hasJoined are 1 when true;
 * isRepeat() 1 allows more than one attempt, isResult() 1 allows viewing the analysis.
 */
public class ExamDetailsEntity {
    private int hasJoined;
    private int hasEnd;
    private int hasBegin;
    private int isResult;
    private int isRepeat;
    private String title;
    private String endTime;
    private String duration;
    private List<String> notice;
    private String totalScore;
    private ExamScore examScore;

    public int getHasJoined() {
        return hasJoined;
    }

    public int getHasEnd() {
        return hasEnd;
    }

    public int getHasBegin() {
        return hasBegin;
    }

    /**
     * Returns an int despite its boolean-style name; compare it with 1.
     */
    public int isResult() {
        return isResult;
    }

    /**
     * Like isResult(), an int flag rather than a boolean.
     */
    public int isRepeat() {
        return isRepeat;
    }

    public String getTitle() {
        return title;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * May be null when no notice was filled in.
     */
    public List<String> getNotice() {
        return notice;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public ExamScore getExamScore() {
        return examScore;
    }
}
