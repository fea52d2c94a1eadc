/*
 * Shows an HTML string, passed in the "url" extra, in a plain WebView under a title taken from the
 * "title" extra. findView binds the views, initView sets how the WebView lays pages out, and
 * initDataAfterView loads the markup. initView uses the webview that findView assigns, so findView
 * must run first.
 */
package com.melsanor.kan_dian.ui.home.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.just.agentweb.AgentWebConfig;
import com.melsanor.comm_core.base.DActivity;
import com.melsanor.comm_core.weight.commtitle.CommTitleView;
import com.melsanor.comm_core.weight.commtitle.OnTitleLeftListener;
import com.melsanor.kandian.R;

public class HtmlActivity extends DActivity {
    public CommTitleView mCommtitle;
    protected String mUrl;
    public static final String URL = "url";
    public static final String TITLE = "title";
    private WebView webview;

    @Override
    public void onClick(View view) {

    }

    @Override
    public void initDataBeforeView() {
        AgentWebConfig.clearDiskCache(this);
    }

    @Override
    public void findView(View view, Bundle savedInstanceState) {
        mCommtitle = this.findViewById(R.id.commtitle);
        webview = findViewById(com.melsanor.kan_dian.R.id.webview);
    }

    @Override
    public int getCreateViewLayoutId() {
        return com.melsanor.kan_dian.R.layout.activity_html;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        WebSettings wSet = webview.getSettings();
        // Wide viewport together with overview mode opens a page wider than the screen zoomed out
        // to fit its width, and SINGLE_COLUMN reflows text to that width.
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);
        wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    @Override
    public void initDataAfterView() {
        mUrl = getIntent().getStringExtra(URL);
        mCommtitle.setTitle(getIntent().getStringExtra(TITLE));
        // mUrl is markup, loaded as it is: loadData would read it as percent-encoded text, so a
        // '%' or '#' in it would garble or cut the page.
        webview.loadDataWithBaseURL(null, mUrl, "text/html; charset=UTF-8", "UTF-8", null);
        Log.e("H5", mUrl + "");
    }

    @Override
    public void initListener() {
        mCommtitle.setOnTitleBarListener(new OnTitleLeftListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }
        });
    }
}
