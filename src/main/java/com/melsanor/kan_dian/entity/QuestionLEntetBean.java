/*
 * Serializable data holder for a question set and its results: summary counts, tip strings and a
 * list of QuestionListBean entries, each with options, the user's answer and display flags. The
 * nested beans are Serializable too, so the whole tree can be serialized as one object. Only the
 * two getters hold logic, and they pad small numbers for display.
 */
package com.melsanor.kan_dian.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 题目list里实体类
 */
public class QuestionLEntetBean implements Serializable {

    public int submissionId;

    public String name;
    public int accuracy;
    public int total;
    public int finished;
    public int right;
    public int wrong;
    public List<String> tip;
    public String avatar;
    public List<QuestionListBean> questionList;

    public int current;
    public int score;

    /**
     * Values below 10 get a trailing space, so 7 becomes "7 " and 12 becomes "12"; negative values
     * also take the padded branch.
     */
    public String getScore() {
        return (score < 10 ? score + " " : score + "");
    }

    public String getAccuracy() {
        return (accuracy < 10 ? accuracy + " " : accuracy + "");
    }

    public static class QuestionSubmitE {
        public List<String> id;

        public QuestionSubmitE(List<String> id) {
            this.id = id;
        }
    }

    public static class QuestionListBean implements Serializable {

        public String questionType;
        public String title;
        public String correctAnswer;
        public String analysis;
        public String score;
        public int isFavorite;
        public int questionMainId;
        public int questionSubId;
        public List<AnswersBean> options;
        public boolean isShowRight;

        public int state;
        public String status;

        public boolean isCorrect;
        /**
         * Boxed, so unlike isCorrect it can hold null; it starts as false.
         */
        public Boolean isHalfRight = false;

        public MyAnswer myAnswer;

        public static class MyAnswer implements Serializable {

            public String questionMainId;
            public String answer;
            public int isCorrect;
        }

        public static class AnswersBean implements Serializable {

            public String optionTitle;
            public String optionContent;
            public int isRight;
            public boolean isCheck;
        }
    }
}
