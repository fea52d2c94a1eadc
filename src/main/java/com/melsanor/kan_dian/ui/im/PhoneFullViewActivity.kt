/*
 * Shows a single image full screen. The companion launcher stores the URL under UrlPath, and
 * initView loads it with GlideUtils. Any tap on the image finishes the activity.
 */
package com.melsanor.kan_dian.ui.im

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.melsanor.comm_core.utils.GlideUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTActivity

class PhoneFullViewActivity: KTActivity() {

    override fun initView(inflateView: View, savedInstanceState: Bundle?) {
        // If the extra is missing, a null URL is passed to the loader.
        GlideUtils.loadNormalImg(findViewById<ImageView>(R.id.mImgFullView), intent.getStringExtra(UrlPath))
        findViewById<ImageView>(R.id.mImgFullView).setOnClick {
            finish()
        }
    }

    override fun getCreateViewLayoutId(): Int = R.layout.activity_phone_full_view

    /**
     * Nothing to register, because the only click handler is set in initView.
     */
    override fun initListener(){ }

    companion object{
        fun enterPhoneFullViewAct(context: Context, urlPath: String){
            Intent(context, PhoneFullViewActivity::class.java).let {
                it.putExtra(UrlPath, urlPath)
                context.startActivity(it)
            }
        }

        const val UrlPath = "urlPath"
    }
}
