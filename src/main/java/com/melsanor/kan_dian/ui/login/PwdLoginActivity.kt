/*
 * Runs the password login screen: the login button is enabled only while the phone and password
 * lengths fit, and on click the agreement flag and password format are checked before the login
 * request. The agreement flag xySelect is shared state: the checkbox icon flips it and the login
 * click reads it. On success the API factory is released, the user info is handed to
 * LoginInOutHelper, this screen and LoginActivity are closed, and MainActivity is opened. A
 * soft-keyboard listener moves the login button so it stays above the keyboard.
 */
package com.melsanor.kan_dian.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.net.BaseModel
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.comm_core.utils.rx.RxBindingUtils
import com.melsanor.comm_core.web.WebViewActivity
import com.melsanor.entity.LoginUserInfo
import com.melsanor.helper.LoginInOutHelper
import com.melsanor.kan_dian.MainActivity
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.api.ApiFactory
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.weight.QMUITouchableSpan

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import kotlinx.android.synthetic.main.activity_pwd_login.*

class PwdLoginActivity : KTActivity() {
    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_pwd_login
    }

    // Starts false, so login is refused until the agreement icon has been tapped an odd number of
    // times.
    var xySelect: Boolean = false
    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
    }

    override fun initListener() {
        // Lift the login button above the soft keyboard
        KeyboardUtils.registerSoftInputChangedListener(this) { height: Int ->

            val layoutParams: ConstraintLayout.LayoutParams = tv_pw_login.layoutParams as ConstraintLayout.LayoutParams
            // The bottom margin is set to whatever height the listener reports, so the button sits
            // just above the keyboard area.
            layoutParams.bottomMargin = height
            tv_pw_login.layoutParams = layoutParams
        }

        // Each setForegroundColor or setClickSpan applies to the text appended just before it.
        // Only the two quoted titles get an orange click span that opens WebViewActivity; the
        // joining text stays grey.
        SpanUtils.with(tv_login_xy)
                .append("我已阅读并同意")
                .setForegroundColor(CommonUtils.getColor(R.color.cl_999999))
                .append("“看点云课堂用户协议”")
                .setForegroundColor(CommonUtils.getColor(R.color.cl_FC8D40))
                .setClickSpan(object : QMUITouchableSpan(CommonUtils.getColor(R.color.cl_FC8D40),
                        0, 0,
                        R.color.cl_ffffff) {
                    override fun onSpanClick(widget: View?) {
                        val intent = Intent(widget?.context, WebViewActivity::class.java)
                        intent.putExtra("url", "https://www.company.example/static/protocal-kandian-cloud.html")
                        intent.putExtra("title", "用户协议")
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                })
                .append("和")
                .setForegroundColor(CommonUtils.getColor(R.color.cl_999999))
                .append("“隐私政策”")
                .setForegroundColor(CommonUtils.getColor(R.color.cl_FC8D40))
                .setClickSpan(object : QMUITouchableSpan(CommonUtils.getColor(R.color.cl_FC8D40),
                        0, 0,
                        R.color.cl_ffffff) {
                    override fun onSpanClick(widget: View?) {
                        val intent = Intent(widget?.context, WebViewActivity::class.java)
                        intent.putExtra("url", "https://www.company.example/static/privacy-kandian-cloud.html")
                        intent.putExtra("title", "隐私政策")
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                })
                .create()

        iv_pwd_login_xy.setOnClickListener {
            // Each tap flips the flag and swaps the icon to match, so the image always shows the
            // current agreement state.
            xySelect = !xySelect
            if (xySelect){
                iv_pwd_login_xy.setImageResource(R.mipmap.ic_login_xy_select)
            }else{
                iv_pwd_login_xy.setImageResource(R.mipmap.ic_login_xy_no)
            }
        }
        iv_title_back.setOnClick {
            finish()
        }
        // combineLatest emits only once both fields have emitted. For example, an 11-character
        // phone with a 5-character password gives false, and the button stays disabled. The
        // subscription is registered through addDisposable.
        addDisposable(Observable.combineLatest<CharSequence, CharSequence, Boolean>(
                RxBindingUtils.textChanges(et_pw_login_input_phone),
                RxBindingUtils.textChanges(psd_login_et),
                BiFunction { phone, pwd -> phone.length == 11 && pwd.length >= 6 && pwd.length <= 12 }
        ).subscribe { tv_pw_login.isEnabled = it })

        tv_pw_login.setOnClick {

            // The keyboard is hidden before any check, so it closes even when the login is
            // rejected below.
            KeyboardUtils.hideSoftInput(tv_pw_login)

            // The agreement check comes before the password check, so a user who has not agreed
            // sees only the agreement toast.
            if (xySelect==false){
                ToastUtils.showShort("请仔细阅读并同意用户协议和隐私协议")
                return@setOnClick
            }
            // The enabled state checks only lengths; this click-time check judges the password's
            // content through CommonUtils.passwordVerifiers.
            if (!CommonUtils.passwordVerifiers(psd_login_et.text.toString())) {
                ToastUtils.showShort("密码为6-12位数字+字母")
                return@setOnClick
            }

            val phone = et_pw_login_input_phone.text.toString()
            val pwd = psd_login_et.text.toString()

            // The phone number goes first, null fills the second argument, and the "pwd" mode
            // string is paired with the password.
            requestModel.onLogin(phone, null, "pwd", pwd, lifecycleSubject,
                    object : SuccessCallbacks<LoginUserInfo>() {
                        override fun onSuccess(data: LoginUserInfo) {
                            // The API factory is released first, and only then is the login
                            // recorded.
                            ApiFactory.getInstance().release()
                            LoginInOutHelper.onLoginIn(data)
                            finish()
                            // LoginActivity is finished as well as this screen before MainActivity
                            // starts.
                            ActivityUtils.finishActivity(LoginActivity::class.java)
                            startActivity(MainActivity::class.java)
                        }

                        override fun onError(e: Throwable?) {
                            // A thrown error gets a generic failure toast, while onException below
                            // shows the msg carried by the returned model.
                            super.onError(e)
                            ToastUtils.showShort("请求失败")
                        }

                        override fun onException(model: BaseModel<*>?) {
                            super.onException(model)
                            ToastUtils.showShort(model?.msg)
                        }

                    })
        }
        tv_forget_password.setOnClick {

            startActivity(ResetPhoneActivity::class.java)
        }
    }

}
