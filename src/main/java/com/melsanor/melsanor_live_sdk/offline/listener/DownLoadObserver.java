package com.melsanor.melsanor_live_sdk.offline.listener;

import com.melsanor.melsanor_live_sdk.offline.DownloadInfoMode;

/** Progress and state of a course's video download, on the main thread. */
public interface DownLoadObserver {
    void onChanged(DownloadInfoMode info);
}
