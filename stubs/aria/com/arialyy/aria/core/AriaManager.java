// Stand-in for Aria 3.6/3.7 (com.arialyy.aria.core): holds the application and its AppConfig; written for this project from its callers.
package com.arialyy.aria.core;

import android.content.Context;

import com.arialyy.aria.core.config.AppConfig;

public class AriaManager {
    private static AriaManager instance;

    private final Context app;
    private final AppConfig appConfig = new AppConfig();

    private AriaManager(Context app) {
        this.app = app;
    }

    /** One manager per application; a new application (a fresh process or test) gets a new one. */
    static synchronized AriaManager of(Context context) {
        if (context != null && (instance == null || instance.app != context.getApplicationContext())) {
            instance = new AriaManager(context.getApplicationContext());
        }
        if (instance == null) {
            throw new IllegalStateException("Aria: call Aria.init(context) before using an object without a context");
        }
        return instance;
    }

    public Context getAPP() {
        return app;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }
}
