package com.melsanor.melsanor_live_sdk.report;

import com.melsanor.melsanor_live_sdk.utils.LiveLogger;

/** Load statistics of courseware images (type 2 shown, 7 failed), written to the SDK's log. */
public class StatsReporter {
    public void report(int type, String url, long durationMs, String message, int extra) {
        LiveLogger.info("stats type=", type, " url=", url, " ms=", durationMs, " ", message, " ", extra);
    }
}
