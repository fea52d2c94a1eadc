/*
 * Shows a bottom-anchored dialog that fills the screen with a transparent background and hosts a
 * WebView loading the address passed to newInstance. The address travels through the fragment
 * arguments under the WebPath key and is read back in onActivityCreated, which also sets up the
 * window, the WebView client and the close control. The back key does not close the dialog, while
 * touching outside it does.
 */
package com.melsanor.kan_dian.ui.live

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.melsanor.comm_core.helper.BaseDialogHelper
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.helper.setVisible
import com.melsanor.kan_dian.R

/**
 * 随堂考
 */
class SuiTangKaoDialog : BaseDialogHelper() {

    companion object {
        const val WebPath = "webPath";
        const val Tag = "SuiTangKaoDialog";
        /**
         * Use this factory rather than the constructor, because the dialog only loads a page when
         * its arguments bundle carries a WebPath string.
         */
        fun newInstance(webPath: String): SuiTangKaoDialog {
            val dialog = SuiTangKaoDialog()
            val bundle = Bundle()
            bundle.putString(WebPath, webPath)
            dialog.arguments = bundle;
            return dialog;
        }
    }

    private lateinit var mWebView: WebView;

    override fun getLayoutId(): Int = R.layout.dialog_sui_tang_kao

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setGravity(Gravity.BOTTOM)
        setCanceledBack(false); // 设置Dialog状态：点回退键可否取消
        setCanceledOnTouchOutside(true); // 设置Dialog视图外区域的触摸事件能否取消Dialog

        var dm = DisplayMetrics();
        activity!!.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Both sizes are set to MATCH_PARENT and the attributes are assigned back to the window so
        // the new size is applied; if the dialog or its window is null, these steps are skipped.
        val lp: WindowManager.LayoutParams? = getDialog()?.window?.attributes;
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        getDialog()?.window?.attributes = lp;
        getDialog()?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // This runs after the view exists, so the layout must contain _mWebView or the !! throws.
        // JavaScript and DOM storage are turned on for the loaded page.
        mWebView = view?.findViewById<WebView>(R.id._mWebView)!!;
        mWebView.settings.javaScriptEnabled = true;
        mWebView.settings.domStorageEnabled = true;
        mWebView.webViewClient = object : WebViewClient() {

            // Each navigation is loaded inside this same WebView, and returning true marks the URL
            // as handled here.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                view?.loadUrl(url)
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The progress bar is found in the dialog's own view, not in the WebView
                // parameter, and is shown each time a page starts loading.
                this@SuiTangKaoDialog.view?.findViewById<ProgressBar>(R.id.mProgressBar)?.setVisible()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                this@SuiTangKaoDialog.view?.findViewById<ProgressBar>(R.id.mProgressBar)?.setGone()
            }

        }
        // If the arguments or the WebPath entry are missing, nothing is loaded and the WebView
        // stays blank.
        val bundle = arguments
        if (bundle != null) {
            val url = bundle.getString(WebPath);
            if (url != null) {
                Log.i(Tag, "url = " + url);
                mWebView.loadUrl(url)
            }
        }

        view?.findViewById<RelativeLayout>(R.id.iv_close)!!.setOnClickListener {
            dismiss()
        }

    }


}
