/*
 * Lets a user set a new login password for a phone number passed in the launching intent. When the
 * view is set up, the code clicks the get-code button itself, so an SMS code request goes out at
 * once. A successful send disables that button and runs a 60-second countdown on it before
 * enabling it again. Submitting checks that both password fields match and pass
 * CommonUtils.passwordVerifiers, then sends the phone, the entered code and the new password. On
 * success the screen returns RESULT_OK and closes. openResetPwdAct launches it with the phone
 * stored under the Phone key.
 */
package com.melsanor.kan_dian.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.net.BaseModel
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_reset_login_pwd.*
import java.util.concurrent.TimeUnit

/**
 * 重置密码
 */
class ResetLoginPwdActivity : KTActivity() {
    companion object {
        /**
         * Intent extra key that openResetPwdAct writes the phone number under and initView reads
         * it back from.
         */
        const val Phone = "phone"
    }

    /**
     * Keeps the running countdown subscription, which is also registered through addDisposable.
     */
    var countDownDisposable: Disposable? = null
    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        mTvGetCode.setOnClickListener {
            requestModel.onLoginSms(intent.getStringExtra(Phone), 3, lifecycleSubject, object : SuccessCallbacks<String>() {
                override fun onSuccess(data: String?) {
                    ToastUtils.showShort("发送成功");
                    // intervalRange(0, 60, 0, 1, SECONDS) emits 0 through 59, one per second
                    // starting immediately, so the label counts from 60s down to 1s; completion
                    // after the last tick restores the label and enables the button.
                    addDisposable(Observable
                            .intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe { mTvGetCode.isEnabled = false }
                            .subscribe({
                                mTvGetCode.text = (60 - it).toString() + "s重新获取"
                            }, {}, {
                                mTvGetCode.text = "重新获取"
                                mTvGetCode.isEnabled = true
                            }).apply { countDownDisposable = this })
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    ToastUtils.showShort("请求失败")
                }

                override fun onException(model: BaseModel<*>?) {
                    super.onException(model)
                    ToastUtils.showShort(model?.msg)
                }
            }
            )
        }

        setOnClick(tv_pw_login) {
            KeyboardUtils.hideSoftInput(tv_pw_login)
            // The mismatch check runs before the format check, so two differing entries only show
            // the mismatch message.
            if (psd_login_et.text.toString() != psd_login_re_et.text.toString()) {
                ToastUtils.showShort("两次输入密码不一致，请重新输入")
                return@setOnClick
            }
            if (psd_login_et.text.toString()?.run(CommonUtils::passwordVerifiers) == false) {
                ToastUtils.showShort("密码为6-12位数字+字母")
                return@setOnClick
            }
            requestModel.resetLoginPassword(intent.getStringExtra(Phone), et_pw_login_input_phone.text.toString(), psd_login_et.text.toString(),
                    lifecycleSubject, object : SuccessCallbacks<Any>() {
                override fun onSuccess(data: Any?) {
                    ToastUtils.showShort("修改成功")
                    // ResetPhoneActivity watches for this result and closes itself as well.
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    ToastUtils.showShort("请求失败")
                }

                override fun onException(model: BaseModel<*>?) {
                    super.onException(model)
                    ToastUtils.showShort(model?.msg)
                }
            }
            )
        }
        // Fires the code request as soon as the view is set up, without waiting for a tap.
        mTvGetCode.performClick()

        setOnClick(iv_reset_act_back) {
            finish()
        }
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_reset_login_pwd
    }

    override fun initListener() {
    }
}

/**
 * requestCode defaults to 1, the value ResetPhoneActivity checks in onActivityResult.
 */
fun openResetPwdAct(context: AppCompatActivity, phone: String, requestCode: Int = 1) {
    context.startActivityForResult(Intent(context, ResetLoginPwdActivity::class.java).apply {
        putExtra(ResetLoginPwdActivity.Phone, phone)
    }, requestCode)
}
