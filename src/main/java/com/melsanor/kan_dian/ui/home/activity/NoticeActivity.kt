/*
 * Shows one notice passed in the launching Intent as a NoticeInfo parcelable under the key Data.
 * It displays the title and the formatted update time, then loads the content into a WebView
 * wrapped in a fixed viewport and CSS.
 */
package com.melsanor.kan_dian.ui.home.activity

import android.os.Bundle
import android.util.Log
import android.view.View

import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.entity.NoticeInfo
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil

import kotlinx.android.synthetic.main.activity_notice.*

import java.util.Date

class NoticeActivity : KTActivity() {
    companion object {
        /**
         * Intent extra key that callers must use when putting the NoticeInfo.
         */
        const val Data = "data"
    }

    override fun getCreateViewLayoutId() = R.layout.activity_notice

    override fun initListener() {

    }

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        val noticeInfo = intent.getParcelableExtra<NoticeInfo?>(Data)
        commtitle.title = "公告详情"
        mTvNoticeTitle.text = noticeInfo!!.title
        // updateTime is treated as seconds and multiplied by 1000 for Date's milliseconds, so
        // 1,700 becomes 1,700,000 ms. A null updateTime falls back to the epoch.
        mTvNoticeDate.text = DateTimeUtil.getTimeFormatText(
            Date(
                (noticeInfo.updateTime
                    ?: 0L) * 1000
            )
        )
        mWebViewNotice.settings.javaScriptEnabled = true
        mWebViewNotice.settings.domStorageEnabled = true
        //设置自适应屏幕，两者合用
        mWebViewNotice.settings.useWideViewPort = true
        mWebViewNotice.settings.loadWithOverviewMode = true

        // The CSS makes paragraphs and images block-level at full width, removes body margins and
        // wraps long words.
        val html: String =
            "<html><head><meta name=\"viewport\" content=\"initial-scale=1.0,maximum-scale=1.0,minimum-scale=1.0,user-scalable=no,width=device-width\"></head><style type=\"text/css\">\n" +
                    "    p,img {\n" +
                    "        margin: 0;\n" +
                    "        display: block;\n" +
                    "        width: 100%;\n" +
                    "    }\n" +
                    "  body{margin:0;padding:0;word-wrap:break-word;font-family:Arial;}" +
                    "</style><body  >" + noticeInfo?.content + "</body></html>"
        Log.i("ClaDescriptFragment", html)
        mWebViewNotice.apply {
            apply {
                // With a null base URL, the HTML is rendered as text/html in UTF-8.
                loadDataWithBaseURL(
                    null,
                    html,
                    "text/html", "utf-8", null
                )
            }

        }

    }

}
