package com.melsanor.melsanor_live_sdk.offline.entity;

/** Body of /video/getfullmsg and /video/getmedia: a resolved course id. */
public class OfflineFullMessageReq {
    private final String courseId;

    public OfflineFullMessageReq(String courseId) {
        this.courseId = courseId;
    }
}
