/*
 * Mutable data holder with a getter and setter for each of STUID, leaveRoom, courseId,
 * currentTime, isLive, type and shuidiId. The accessors only store and return values, with no
 * checks or conversion, so unset strings read back as null and unset ints as 0.
 */
package com.melsanor.kan_dian.evevt;

public class ExitCursorLogEvent {
    private String STUID;
    private int leaveRoom;
    private String courseId;
    /**
     * currentTime is kept as a String, not a number, so its format is up to the caller.
     */
    private String currentTime;
    private String isLive;
    private String type;

    private int shuidiId;


    public String getSTUID() {
        return STUID;
    }

    public void setSTUID(String STUID) {
        this.STUID = STUID;
    }

    public int getLeaveRoom() {
        return leaveRoom;
    }

    public void setLeaveRoom(int leaveRoom) {
        this.leaveRoom = leaveRoom;
    }

    public int getShuidiId() {
        return shuidiId;
    }

    public void setShuidiId(int shuidiId) {
        this.shuidiId = shuidiId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getIsLive() {
        return isLive;
    }

    public void setIsLive(String isLive) {
        this.isLive = isLive;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
