/*
 * Event with a count set by the constructor and a map that always starts empty.
 */
package com.melsanor.kan_dian.evevt;

import java.util.HashMap;

public class QuestionEvent {
    public int count;

    public QuestionEvent(int count) {
        this.count = count;
    }

    public HashMap<Integer, Integer> mHashMap = new HashMap<>();
}
