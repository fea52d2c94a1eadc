/*
 * Shows a centred, dimmed dialog that previews the image at QResultActivity.shareImgPath and
 * shares it to Wechat or WechatMoments through ShareSDK's OnekeyShare. getInstance creates and
 * configures the dialog. onActivityCreated wires the views in the layout from getLayoutId, and
 * each share button calls onShare with its platform's NAME. onShare passes that same image path to
 * OnekeyShare and shows a short toast when sharing completes or is cancelled.
 */
package com.melsanor.kan_dian.ui.qbank

import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.melsanor.comm_core.helper.BaseDialogHelper
import com.melsanor.comm_core.utils.rx.rxjava.RxJavaUtils
import com.melsanor.comm_core.utils.rx.rxjava.task.RxUITask
import com.melsanor.kan_dian.R

class QResultShareDialog : BaseDialogHelper() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_qresule_share_layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // view!! throws if the base class has not created a view by this point. The preview image
        // is decoded from the same static path that onShare later shares, so the preview and the
        // shared image match.
        var ivQshare = view!!.findViewById<ImageView>(R.id.iv_qshare)
        ivQshare.setImageBitmap(ImageUtils.getBitmap(QResultActivity.shareImgPath))
        view!!.findViewById<ImageView>(R.id.iv_qshare_close)
            .setOnClickListener { dismiss() }
        view!!.findViewById<TextView>(R.id.iv_qshare_wx)
            .setOnClickListener {
                onShare(Wechat.NAME)
            }
        view!!.findViewById<TextView>(R.id.iv_qshare_pyq)
            .setOnClickListener {
                onShare(WechatMoments.NAME)
            }

    }

    /**
     * Builds a fresh OnekeyShare for each tap. Setting one platform name sends the image straight
     * to the platform of the button that was tapped.
     */
    private fun onShare(platformName: String) {
        // 创建OnekeyShare实例
        val oks = OnekeyShare()

        // 设置ShareData的属性
        oks.setImagePath(QResultActivity.shareImgPath)
        oks.setPlatform(platformName)

        // 回调信息，可以在这里获取详细的分享信息
        oks.setCallback(object : PlatformActionListener {
            override fun onComplete(
                platform: Platform?,
                action: Int,
                res: java.util.HashMap<String, Any>?
            ) {
                // The toast text is given to RxUITask's constructor and comes back as t inside
                // doInUIThread, so ToastUtils is called from the UI thread.
                RxJavaUtils.doInUIThread(object : RxUITask<String>("分享成功") {
                    override fun doInUIThread(t: String) {
                        ToastUtils.showShort(t)
                    }
                })
            }

            override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {

            }

            override fun onCancel(platform: Platform?, action: Int) {
                RxJavaUtils.doInUIThread(object : RxUITask<String>("取消分享") {
                    override fun doInUIThread(t: String) {
                        ToastUtils.showShort(t)
                    }
                })
            }

        })

        oks.show(activity)
    }


    companion object {
        /**
         * Gravity and dim are set before the dialog is returned, so every caller gets the same
         * centred, dimmed look.
         */
        fun getInstance(): QResultShareDialog {
            val shareDialog = QResultShareDialog()
            shareDialog.setGravity(Gravity.CENTER)
            shareDialog.setDimEnabled(true)
            return shareDialog
        }
    }
}
