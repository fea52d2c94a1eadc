/*
 * Shows the about screen: the installed app's version name, the app icon with rounded corners, and
 * two labels that open the agreement page. On creation it asks requestModel for version info. If a
 * newer build is reported, the update button opens an update dialog; otherwise the screen says the
 * app is current.
 */
package com.melsanor.kan_dian.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ImageUtils
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.helper.dp2px
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.helper.setVisible
import com.melsanor.comm_core.web.WebViewActivity
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.dialog.AppUpdataDialog
import com.melsanor.kan_dian.entity.AppUpdata
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : KTActivity(), View.OnClickListener {
    override fun initListener() {
        tv_protocal.setOnClickListener(this)
        tv_privacy.setOnClickListener(this)
    }

    // Both the agreement label and the privacy label land here. Each opens the same page in
    // WebViewActivity, passing its address and title through the "url" and "title" extras.
    override fun onClick(v: View) {
        super.onClick(v)
        startActivity(Intent(
                this@AboutActivity,
                WebViewActivity::class.java
        ).apply {
            putExtra("url", "https://www.vendor.example/static/privacy-app.html")
            putExtra("title", "用户协议和隐私政策")
        }, true)
    }

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        tv_about_v_content.text = AppUtils.getAppVersionName()

        // dp2px turns the 8dp corner radius into pixels for the current screen density before the
        // bitmap is rounded.
        iv_about_icon.setImageBitmap(
            ImageUtils.toRoundCorner(
                ImageUtils.getBitmap(R.mipmap.ic_about),
                dp2px(8f).toFloat()
            )
        )

        requestModel.getAppVerson(lifecycleSubject, object : SuccessCallbacks<AppUpdata>() {
            override fun onSuccess(data: AppUpdata) {
                // Only hasNew == 1 counts as an update. Any other value takes the up-to-date
                // branch, which gives the update button no click listener and removes its side
                // icons.
                if (data.hasNew == 1) {
                    iv_about_new_v.setVisible()
                    tv_about_v_update_content.text = data.msg
                    tv_about_v_update_content.setGone()
                    tv_about_v_update.setOnClickListener {
                        AppUpdataDialog.getInstance(data).show(supportFragmentManager, null)
                    }
                } else {
                    iv_about_new_v.setGone()
                    tv_about_v_update_content.setVisible()
                    tv_about_v_update_content.text = "当前已是最新版本"
                    tv_about_v_update.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
            }
        })

    }

    override fun getCreateViewLayoutId(): Int = R.layout.activity_about
}
