// Stand-in for AgentWeb (com.just.agentweb): clears the WebView disk cache (the WebView folders under the app's cache dir); written for this project from its callers.
package com.just.agentweb;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class AgentWebConfig {
    public static void clearDiskCache(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.getName().toLowerCase(Locale.ROOT).contains("webview")) {
                delete(f);
            }
        }
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
