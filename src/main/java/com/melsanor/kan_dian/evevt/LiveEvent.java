/*
 * Event carrying a type, a course id and a show flag; the no-argument constructor leaves them 0, 0
 * and false.
 */
package com.melsanor.kan_dian.evevt;

public class LiveEvent {
    public LiveEvent() {
    }

    public LiveEvent(int type, int courseId, boolean isShow) {
        this.isShow = isShow;
        this.type = type;
        this.courseId = courseId;
    }

    public int type;
    public int courseId;

    public boolean isShow;
}
