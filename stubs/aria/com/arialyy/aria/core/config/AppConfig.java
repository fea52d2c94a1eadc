// Stand-in for Aria 3.6/3.7 (com.arialyy.aria.core.config): the app-wide switches the app sets; written for this project from its callers.
package com.arialyy.aria.core.config;

public class AppConfig {
    private volatile boolean useBroadcast;

    /** When on, every task event is also sent as the broadcast "ARIA_TASK_INFO_ACTION". */
    public AppConfig setUseBroadcast(boolean useBroadcast) {
        this.useBroadcast = useBroadcast;
        return this;
    }

    public boolean isUseBroadcast() {
        return useBroadcast;
    }
}
