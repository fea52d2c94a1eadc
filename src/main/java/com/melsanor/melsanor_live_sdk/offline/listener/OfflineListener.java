package com.melsanor.melsanor_live_sdk.offline.listener;

/** Whether a course's offline data was fetched and its videos queued. */
public interface OfflineListener {
    void success();

    void fail(String errorMsg, Exception e);
}
