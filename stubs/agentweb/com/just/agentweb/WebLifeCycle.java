// Stand-in for AgentWeb (com.just.agentweb): passes the screen's pause, resume and destroy on to the web view; written for this project from its callers.
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public class WebLifeCycle {
    private final WebView webView;

    WebLifeCycle(WebView webView) {
        this.webView = webView;
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onDestroy() {
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }
}
