/*
 * Shows a web page in a full-width dialog anchored to the bottom of the screen. The page address
 * is read once from the arguments and handed to an AgentWeb view that is built inside the dialog's
 * content container in onActivityCreated. That view's pause, resume and destroy calls follow the
 * dialog's own lifecycle, so the view has to be created before those callbacks run.
 */
package com.melsanor.kan_dian.ui.live

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import com.just.agentweb.IAgentWebSettings
import com.melsanor.comm_core.helper.BaseDialogHelper
import com.melsanor.kan_dian.R

class YHQDialog() : BaseDialogHelper() {
    // The address travels in the arguments, which Android keeps when it re-creates the dialog.
    constructor(url: String) : this() {
        arguments = Bundle().apply { putString("data", url) }
    }
    /**
     * This is read once, on first access. When there are no arguments or no "data" entry it
     * becomes an empty string, and that string is what gets loaded.
     */
    val data: String by lazy { arguments?.getString("data") ?: "" }
    override fun getLayoutId() = R.layout.dialog_live_youhuiquan
    /**
     * This is assigned only in onActivityCreated. The lifecycle overrides below read it, so they
     * depend on that method having run first.
     */
    lateinit var agentWeb : AgentWeb

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setGravity(Gravity.BOTTOM)
        setCanceledBack(false)
        setCanceledOnTouchOutside(true)
        setWidth(1f)
        // The !! throws if the view is not yet created or the layout has no iv_close view.
        view?.findViewById<RelativeLayout>(R.id.iv_close)!!.setOnClickListener { dismiss() }
        agentWeb= AgentWeb.with(this)
                .setAgentWebParent(view?.findViewById<ViewGroup>(R.id.rv_web_content), RelativeLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setAgentWebWebSettings(object : AbsAgentWebSettings() {
                    // Always load the page fresh instead of from the web cache
                    override fun toSetting(webView: WebView): IAgentWebSettings<*> {
                        val iAgentWebSettings = super.toSetting(webView)
                        iAgentWebSettings.webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
                        return iAgentWebSettings
                    }

                    override fun bindAgentWebSupport(agentWeb: AgentWeb) {

                    }
                })
                .createAgentWeb()
                .ready()
                .go(data)
    }

    override fun onPause() {
        // Passing pause, resume and destroy on to the web view keeps its page activity in step
        // with the dialog.
        agentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        agentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        agentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }
}
