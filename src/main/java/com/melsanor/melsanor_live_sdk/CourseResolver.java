package com.melsanor.melsanor_live_sdk;

/**
 * Turns the id a host gives for a course into the room id the servers know. Rooms here are
 * numeric ids, so a numeric id resolves to itself and anything else fails with code 2 (no room).
 */
public class CourseResolver {
    public void resolve(boolean isLive, boolean offline, String appId, String token, String courseId,
                        ResolveCallback callback) {
        if (courseId != null && courseId.matches("\\d+")) {
            callback.onResolved(courseId, courseId);
        } else {
            callback.onFailed(courseId, new IllegalArgumentException("找不到房间: " + courseId), 2);
        }
    }

    public interface ResolveCallback {
        void onResolved(String courseUUID, String resolvedId);

        void onFailed(String courseUUID, Exception exception, int errorCode);
    }
}
