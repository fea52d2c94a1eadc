// Stand-in for AgentWeb (com.just.agentweb): the settings hook, giving the WebView's WebSettings; written for this project from its callers.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings<T extends WebSettings> {
    IAgentWebSettings toSetting(WebView webView);

    T getWebSettings();
}
