/*
 * Shows a payment web page in an AgentWeb view and watches its requests for a success marker.
 * initDataAfterView reads the page address and title from the launching intent. It builds the
 * AgentWeb inside the rv_web_content layout with caching off and loads the page. A request URL
 * containing payStatus=PAYMENT_SUCCESS opens the order list and closes this page and the goods
 * details page. The pause, resume, destroy and key overrides all dereference agentWeb, so they
 * rely on initDataAfterView having built it first.
 */
package com.melsanor.kan_dian.ui.home.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.IAgentWebSettings;
import com.melsanor.comm_core.base.BaseViewImpl;
import com.melsanor.comm_core.base.DActivity;
import com.melsanor.comm_core.weight.commtitle.CommTitleView;
import com.melsanor.comm_core.weight.commtitle.OnTitleLeftListener;
import com.melsanor.kan_dian.ui.my.MyOrderListActivity;
import com.melsanor.kandian.R;

public class H5PayActivity extends DActivity implements BaseViewImpl.OnClickListener {
    public CommTitleView mCommtitle;
    protected String mUrl;
    public static final String URL = "url";
    public static final String TITLE = "title";
    public AgentWeb agentWeb;
    private RelativeLayout mRv_web_content;

    @Override
    public void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        agentWeb.getWebLifeCycle().onDestroy();
        // The disk cache is cleared here and again before the next view is built, so stored
        // content from one payment page is not kept for the next.
        AgentWebConfig.clearDiskCache(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // handleKeyEvent returns true when AgentWeb has consumed the key, and then the activity
        // sees nothing; only unconsumed keys reach the default handling.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void initDataBeforeView() {
        AgentWebConfig.clearDiskCache(this);
    }

    @Override
    public void findView(View view, Bundle savedInstanceState) {
        mRv_web_content = (RelativeLayout) this.findViewById(R.id.rv_web_content);
        mCommtitle = (CommTitleView) this.findViewById(R.id.commtitle);
    }

    @Override
    public int getCreateViewLayoutId() {
        return com.melsanor.kan_dian.R.layout.activity_h5_pay;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

    }

    @Override
    public void initDataAfterView() {
        mUrl = getIntent().getStringExtra(URL);
        mCommtitle.setTitle(getIntent().getStringExtra(TITLE));
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(mRv_web_content, new RelativeLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()//进度条
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                        Log.e("TAG1",s+"");
                        // This is a plain substring test on the whole URL, query included, so a
                        // redirect to a URL ending in ...&payStatus=PAYMENT_SUCCESS triggers it.
                        if (s.contains("payStatus=PAYMENT_SUCCESS")){

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The order list is started first, then this page backs out
                                    // and GoodsDetailsActivity is finished, leaving the user on
                                    // the order list.
                                    ActivityUtils.startActivity(MyOrderListActivity.class);
                                    onBackPressed();
                                    ActivityUtils.finishActivity(GoodsDetailsActivity.class);
                                }
                            });
                        }

                        return super.shouldInterceptRequest(webView, s);

                    }
                })
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格模式
                .setAgentWebWebSettings(new AbsAgentWebSettings() {//重写相关设置
                    @Override
                    protected void bindAgentWebSupport(AgentWeb agentWeb) {

                    }

                    @Override
                    public IAgentWebSettings toSetting(WebView webView) {
                        IAgentWebSettings iAgentWebSettings = super.toSetting(webView);
                        // LOAD_NO_CACHE makes the WebView fetch every resource from the network
                        // instead of its cache.
                        iAgentWebSettings.getWebSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        return iAgentWebSettings;
                    }
                }).createAgentWeb()
                .ready()
                .go(mUrl);

        Log.e("H5", mUrl + "");
    }

    @Override
    public void initListener() {

        mCommtitle.setOnTitleBarListener(new OnTitleLeftListener() {
            @Override
            public void onLeftClick(View view) {
                // The title's back button finishes at once, without giving AgentWeb the chance it
                // gets in onKeyDown.
                finish();
            }
        });
    }
}
