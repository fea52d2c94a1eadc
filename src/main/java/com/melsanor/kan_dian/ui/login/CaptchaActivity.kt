/*
 * Handles the SMS-code step of login for the phone number passed in the "phone" intent extra. Once
 * the code input reports it is complete, it requests login. On success it releases the shared API
 * instance, records the login, closes this screen and LoginActivity, and opens MainActivity. A
 * resend button runs a countdown whose remaining seconds sit in the shared TIME. That value is
 * reset to 60 when a resend succeeds or the countdown completes.
 */
package com.melsanor.kan_dian.ui.login

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.comm_core.utils.rx.exception.RxException
import com.melsanor.comm_core.utils.rx.rxjava.RxJavaUtils
import com.melsanor.comm_core.utils.rx.subsciber.BaseSubscriber
import com.melsanor.entity.LoginUserInfo
import com.melsanor.helper.LoginInOutHelper
import com.melsanor.kan_dian.MainActivity
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.api.ApiFactory
import com.melsanor.kan_dian.base.KTActivity
import kotlinx.android.synthetic.main.activity_captcha.*

class CaptchaActivity : KTActivity() {

    companion object {
        /**
         * These are the remaining seconds of the resend countdown. Because this lives in the
         * companion object, it outlives any single instance of this screen. A new instance's
         * countDown therefore starts from the last tick reached rather than from 60.
         */
        var TIME = 60L
    }

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        tv_login_code_phone.text = intent.getStringExtra("phone")
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_captcha
    }


    override fun initListener() {
        // This fires on every change. Login is requested only once isComplete is true, and the
        // phone number is read back from the text shown on screen.
        scv_login_code_input.setOnTextChangeListener { content, isComplete ->
            if (isComplete) {
                val phone = CommonUtils.getStrFromView(tv_login_code_phone)
                requestModel.onLogin(
                    phone,
                    content,
                    mPublishSubject = lifecycleSubject,
                    successCallbacks = object : SuccessCallbacks<LoginUserInfo>() {
                        override fun onSuccess(data: LoginUserInfo) {
                            // Both this screen and LoginActivity are finished before MainActivity
                            // is started, so the two login screens do not stay behind it.
                            ApiFactory.getInstance().release()
                            LoginInOutHelper.onLoginIn(data)
                            finish()
                            ActivityUtils.finishActivity(LoginActivity::class.java)
                            startActivity(MainActivity::class.java)
                        }
                    })
            }
        }
        tv_login_code_phone.setOnClickListener {
            startActivity(LoginActivity::class.java)
        }
        tv_login_getcode.setOnClickListener {
            // The countdown turns clickability off on each tick and back on when it completes, so
            // this check blocks resending while the countdown is running.
            if (it.isClickable) {
                val phone = CommonUtils.getStrFromView(tv_login_code_phone)
                requestModel.onLoginSms(phone, 2,lifecycleSubject, object : SuccessCallbacks<String>() {
                    override fun onSuccess(data: String) {
                        ToastUtils.showShort("发送成功")
                        // After a successful send the countdown restarts from the full 60 seconds
                        // instead of any leftover value.
                        TIME = 60L
                        countDown()
                    }
                })
            }
        }
        // This runs as soon as the listeners are set, starting from whatever TIME currently holds.
        countDown()
        // Keep the resend button above the soft keyboard
        KeyboardUtils.registerSoftInputChangedListener(this) { height ->
            val layoutParams =
                tv_login_getcode.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = height
            tv_login_getcode.layoutParams = layoutParams
        }
    }

    // Counts down from TIME. Each tick greys the button, makes it unclickable and shows the
    // seconds left, for example "重新发送(42s)". On completion the button becomes orange and clickable
    // again. The subscription is passed to addDisposable.
    private fun countDown() {
        val subscription = RxJavaUtils.countDown(TIME, object : BaseSubscriber<Long>() {
            override fun onSuccess(t: Long?) {
            }

            // Errors are ignored, so the button keeps the state set by the last tick.
            override fun onError(e: RxException?) {
            }

            override fun onComplete() {
                super.onComplete()
                tv_login_getcode.text = "重新发送"
                tv_login_getcode.setTextColor(CommonUtils.getColor(R.color.white))
                tv_login_getcode.setBackgroundColor(CommonUtils.getColor(R.color.cl_FC8D40))
                tv_login_getcode.isClickable = true
                TIME = 60L
            }

            override fun onNext(t: Long) {
                super.onNext(t)
                // Storing every tick is what lets a later countDown call continue from this point.
                TIME = t
                tv_login_getcode.text = "重新发送(${t}s)"
                tv_login_getcode.setTextColor(
                    CommonUtils.getColor(
                        R.color.cl_666666
                    )
                )
                tv_login_getcode.setBackgroundColor(
                    CommonUtils.getColor(
                        R.color.cl_E5E5E5
                    )
                )
                tv_login_getcode.isClickable = false
            }

        })
        addDisposable(subscription)
    }
}
