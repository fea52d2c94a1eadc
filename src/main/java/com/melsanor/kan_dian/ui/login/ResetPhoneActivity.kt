/*
 * Collects a phone number and hands it to the password reset screen. A text-change subscription
 * enables the next button only while the field holds exactly 11 characters. Tapping the button
 * launches the reset screen with request code 1. When that screen reports RESULT_OK, this one
 * finishes too.
 */
package com.melsanor.kan_dian.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.melsanor.comm_core.utils.rx.RxBindingUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTActivity
import kotlinx.android.synthetic.main.activity_reset_phone.*

/**
 * 输入手机号，进入重置密码
 */
class ResetPhoneActivity : KTActivity() {
    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        addDisposable(RxBindingUtils.textChanges(et_pw_login_input_phone).subscribe {
            tv_reset_pwd_next.isEnabled=it.toString().length==11
        })
    }

    override fun initListener() {
        setOnClick(tv_reset_pwd_next) {
            openResetPwdAct(this, et_pw_login_input_phone.text.toString(), 1)
        }

        setOnClick(iv_title_back) {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as backing out of the reset screen, leaves this screen open for
        // another number.
        if (requestCode==1&&resultCode==Activity.RESULT_OK){
            finish()
        }
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_reset_phone
    }
}
