/*
 * Decides where the app starts. onCreate applies the app theme and ends at once if the task was
 * only brought to front. initView waits through RxJavaUtils.delay(1), then checks the saved
 * agreement flag and shows the privacy dialog if the user has not accepted yet. After acceptance
 * it asks for storage and location permissions, and either result leads to toMainActivity.
 * toMainActivity opens MainActivity or LoginActivity depending on LoginUserInfoHelper.isLogin.
 * initListener sets up push and starts KeepAliveService.
 */
package com.melsanor.kan_dian

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.melsanor.comm_core.utils.rx.rxjava.RxJavaUtils
import com.melsanor.helper.LoginUserInfoHelper
import com.melsanor.kan_dian.api.Constant
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.dialog.PrivateDialog
import com.melsanor.kan_dian.push.Jpush
import com.melsanor.kan_dian.push.KeepAliveService
import com.melsanor.kan_dian.ui.login.LoginActivity
import com.yanzhenjie.permission.AndPermission

class SplashActivity : KTActivity() {
    override fun getCreateViewLayoutId(): Int = R.layout.activity_splash
    override fun initView(inflateView: View, savedInstanceState: Bundle?) {
        enterMainAct()
    }

    private fun applyPermission() {
        // Entry goes ahead whether permissions are granted or denied.
        AndPermission.with(this).runtime()
            .permission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .onGranted {
                toMainActivity()
            }
            .onDenied { toMainActivity() }
            .start()
    }

    private fun toMainActivity() {
        // Finishing first removes the splash from the back stack, so Back from the next screen
        // doesn't return here.
        finish()
        if (LoginUserInfoHelper.isLogin()) {
            startActivity(MainActivity::class.java)
        } else {
            startActivity(LoginActivity::class.java)
        }
    }

    private fun enterMainAct() {
        RxJavaUtils.delay(1) {
            val agreementAccepted = SPUtils.getInstance().getBoolean(Constant.ISREAD)
            if (agreementAccepted) {
                applyPermission()
                return@delay
            }
            PrivateDialog
                .getInstance(
                    "用户协议和隐私政策",
                    "暂不使用",
                    "同意",
                    ""
                )
                .setOnLeftClick {
                    // Declining closes the splash without saving the flag, so the dialog shows
                    // again on the next launch.
                    finish()
                }
                .setOnRightClick {
                    // The flag is saved before asking for permissions, so later launches skip the
                    // dialog.
                    SPUtils.getInstance().put(Constant.ISREAD, true)
                    applyPermission()
                }
                .show(supportFragmentManager, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate to apply to the inflated layout.
        setTheme(R.style.KanDian_App)
        super.onCreate(savedInstanceState)
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
        }
    }

    override fun initListener() {
        Jpush.initJpush(this)
        startService(Intent(this, KeepAliveService::class.java))
    }
}
