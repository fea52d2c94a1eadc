// Stand-in for AgentWeb (com.just.agentweb): loads an address into the web view; written for this project from its callers.
package com.just.agentweb;

public interface IUrlLoader {
    void loadUrl(String url);
}
