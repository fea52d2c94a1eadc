package com.melsanor.melsanor_live_sdk.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** Options of a class question and answers made of them. */
public final class QuestionOptions {
    private QuestionOptions() {
    }

    /** The options of a question with optionCount options: A, B, C ... */
    public static List<Option> of(int optionCount) {
        List<Option> options = new ArrayList<>();
        for (int i = 0; i < optionCount; i++) {
            options.add(new Option(String.valueOf((char) ('A' + i))));
        }
        return options;
    }

    /** The answer of the chosen option indexes: their letters in order, once each, joined by commas ([2, 0] gives "A,C"). */
    public static String answerOf(List<Integer> selected) {
        StringBuilder answer = new StringBuilder();
        for (Integer index : new TreeSet<>(selected)) {
            if (answer.length() > 0) answer.append(',');
            answer.append((char) ('A' + index));
        }
        return answer.toString();
    }

    public static final class Option {
        private final String content;

        Option(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
