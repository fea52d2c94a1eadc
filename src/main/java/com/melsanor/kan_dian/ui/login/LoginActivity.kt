/*
 * Drives an SMS-code login screen. A tappable agreement checkbox, a phone field watcher and a
 * send-code button share the `xySelect` flag and the companion `PHONE`. Typing enables or disables
 * the button. Tapping it checks the agreement and the number, then either reopens
 * `CaptchaActivity` or requests a new SMS first. The companion `PHONE` and `CaptchaActivity.TIME`
 * together decide whether a resend is skipped, so they must be updated together after each
 * successful send.
 */
package com.melsanor.kan_dian.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.comm_core.utils.rx.RxBindingUtils
import com.melsanor.comm_core.web.WebViewActivity
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTActivity
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : KTActivity() {


    // Agreement state, starting unchecked; only the image click listener flips it, and the
    // send-code click refuses to proceed while it is false.
    var xySelect: Boolean = false


    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {

        //设置协议文字的多种颜色
        SpanUtils.with(tv_login_xy).append("我已阅读并同意").setForegroundColor(CommonUtils.getColor(R.color.cl_999999))
                .append("“" + "看点课堂用户协议" + "”").setForegroundColor(CommonUtils.getColor(R.color.cl_FC8D40))
                .append("和").setForegroundColor(CommonUtils.getColor(R.color.cl_FC8D40))
                .append("“" + "隐私政策" + "”").setForegroundColor(CommonUtils.getColor(R.color.cl_FC8D40))
                .create()


    }

    override fun getCreateViewLayoutId(): Int = R.layout.activity_login


    override fun initListener() {

        KeyboardUtils.registerSoftInputChangedListener(this) { height ->
            val layoutParams = tv_login_getcode.layoutParams as ConstraintLayout.LayoutParams
            // Pushes the send-code button up by the soft keyboard height, and back to zero when it
            // closes. The params are reassigned on the next line so the view picks up the changed
            // margin.
            layoutParams.bottomMargin = height
            tv_login_getcode.layoutParams = layoutParams
        }

        iv_login_xy.setOnClickListener {

            // Toggling first, then choosing the image from the new value, keeps the icon and the
            // flag in step.
            xySelect = !xySelect

            if (xySelect) {
                iv_login_xy.setImageResource(R.mipmap.ic_login_xy_select)
            } else {
                iv_login_xy.setImageResource(R.mipmap.ic_login_xy_no)
            }

        }

        //判断获取验证码是否可用
        addDisposable(RxBindingUtils.textChanges(tv_login_phone).subscribe {
            // Enables the button only at exactly 13 characters; 12 or 14 characters grey it out
            // and make it unclickable.
            if (it.length == 13) {
                tv_login_getcode.setTextColor(CommonUtils.getColor(R.color.white))
                tv_login_getcode.setBackgroundColor(CommonUtils.getColor(R.color.cl_FC8D40))
                tv_login_getcode.isClickable = true
            } else {
                tv_login_getcode.setTextColor(CommonUtils.getColor(R.color.cl_666666))
                tv_login_getcode.setBackgroundColor(CommonUtils.getColor(R.color.cl_E5E5E5))
                tv_login_getcode.isClickable = false
            }
        })


        tv_login_getcode.setOnClickListener {

            //获取验证码
            if (CommonUtils.getStrFromView(tv_login_phone).isNotEmpty() && tv_login_getcode.isClickable) {
                // Checks run in order: agreement first, then the leading "1". A 13-character
                // number starting with "2" gets the format toast only if the agreement is already
                // checked.
                if (xySelect) {
                    if (CommonUtils.getStrFromView(tv_login_phone).startsWith("1")) {
                        // Skips a new SMS when the same number was sent before and the countdown
                        // is still above zero, for example `TIME` at 40 with an unchanged number.
                        if (PHONE == CommonUtils.getStrFromView(tv_login_phone) && CaptchaActivity.TIME > 0) {
                            startActivity(Intent(this, CaptchaActivity::class.java).apply {
                                putExtra("phone", tv_login_phone.textEx)
                            })
                        } else {
                            // The activity opens only inside `onSuccess`. A failed request leaves
                            // `PHONE` and `TIME` unchanged, so the next tap retries the send.
                            requestModel.onLoginSms(CommonUtils.getStrFromView(tv_login_phone), 2, lifecycleSubject, object : SuccessCallbacks<String>() {
                                override fun onSuccess(data: String) {

                                    ToastUtils.showShort("发送成功")
                                    // Restarting the countdown and recording the number here is
                                    // what lets the branch above reuse this send.
                                    CaptchaActivity.TIME = 60
                                    PHONE = CommonUtils.getStrFromView(tv_login_phone)

                                    startActivity(Intent(this@LoginActivity, CaptchaActivity::class.java).apply {
                                        putExtra("phone", tv_login_phone.textEx)
                                    })

                                }
                            })
                        }

                    } else {
                        ToastUtils.showShort("请输入正确的手机号格式")
                    }
                } else {
                    ToastUtils.showShort("请先同意用户协议及隐私协议后再登录")
                }

            }

        }

        //协议
        tv_login_xy.setOnClick {
            this.startActivity(Intent(this, WebViewActivity::class.java).apply {
                putExtra("url", "https://www.app-site.example/static/privacy.html")
                putExtra("title", "用户协议和隐私政策")
            }, true)
        }

        mTvGoToPwdLogin.setOnClick {
            // Request code 1 is passed with the intent to `PwdLoginActivity`.
            startActivityForResult(Intent(this, PwdLoginActivity::class.java), 1)
        }

    }

    companion object {

        /**
         * Lives in the companion, so it outlasts this activity instance and is shared by every
         * `LoginActivity` in the process. It is empty until the first successful send.
         */
        var PHONE = ""


    }

}
