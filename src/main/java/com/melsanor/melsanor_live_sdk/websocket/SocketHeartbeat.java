package com.melsanor.melsanor_live_sdk.websocket;

import android.os.Handler;
import android.os.Looper;

/**
 * Asks its callback for a heartbeat at once and then every intervalSec seconds, on the main
 * thread. When three heartbeats in a row go unacknowledged it reports a timeout and stops.
 */
public class SocketHeartbeat {
    private static final int MAX_UNACKED = 3;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long intervalMs;
    private HeartbeatCallback callback;
    private volatile int unacked;

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            if (callback == null) return;
            if (unacked >= MAX_UNACKED) {
                callback.onHeartbeatTimeout();
                return;
            }
            unacked++;
            callback.sendHeartbeat();
            handler.postDelayed(this, intervalMs);
        }
    };

    public SocketHeartbeat(HeartbeatCallback callback, long intervalSec) {
        this.callback = callback;
        this.intervalMs = intervalSec * 1000;
    }

    public void start() {
        stop();
        unacked = 0;
        handler.post(beat);
    }

    public void stop() {
        handler.removeCallbacks(beat);
    }

    public void destroy() {
        stop();
        callback = null;
    }

    public void onHeartbeatAck() {
        unacked = 0;
    }

    public interface HeartbeatCallback {
        void sendHeartbeat();

        void onHeartbeatTimeout();
    }
}
