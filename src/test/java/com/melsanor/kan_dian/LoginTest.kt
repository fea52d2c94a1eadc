/*
 * Drives the login screens against the test server in Robolectric: the SMS path runs LoginActivity
 * to CaptchaActivity to MainActivity, the password path runs PwdLoginActivity to MainActivity, and
 * reset, logout and session timeout are covered too. Every screen is built through open, which
 * records its controller so close can destroy it after the test. Codes come from the server's own
 * record (lastSmsCode), and network work is asynchronous, so each step waits with idleUntil on a
 * visible outcome. Login state and LoginActivity.PHONE are statics, so loggedOut resets them
 * before each test.
 */
package com.melsanor.kan_dian

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.melsanor.comm_core.helper.EventBusHelper
import com.melsanor.helper.LoginInOutHelper
import com.melsanor.helper.LoginOutEntity
import com.melsanor.helper.LoginUserInfoHelper
import com.melsanor.kan_dian.api.RequestModel
import com.melsanor.kan_dian.dialog.TwoButtonDialog
import com.melsanor.kan_dian.ui.login.CaptchaActivity
import com.melsanor.kan_dian.ui.login.LoginActivity
import com.melsanor.kan_dian.ui.login.PwdLoginActivity
import com.melsanor.kan_dian.ui.login.ResetLoginPwdActivity
import com.melsanor.kan_dian.ui.login.ResetPhoneActivity
import com.melsanor.kan_dian.ui.login.SecurityCodeView
import com.melsanor.kan_dian.ui.my.SettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import io.reactivex.subjects.PublishSubject

/** Login by SMS code and by password, password reset, logout and the session timeout. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Holds every controller that open built, in build order, so close can tear all of them down.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    /**
     * setup() runs create, start and resume, so the returned screen is already showing.
     */
    private fun <A : Activity> open(c: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(c, intent).also { controllers += it }.setup().get()

    private fun <A : Activity> A.text(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    private fun <A : Activity> A.tap(id: Int) = findViewById<android.view.View>(id).performClick()
    /**
     * Reading nextStartedActivity removes that intent from the queue, so each start can be read
     * once; it returns null when nothing was started.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity

    /** The toast shown last, by ToastUtils (its own view) or plain Toast. */
    private fun toast(): String? = ShadowToast.getLatestToast()?.let { t ->
        ShadowToast.getTextOfLatestToast() ?: (t.view?.findViewById<TextView>(android.R.id.message))?.text?.toString()
    }

    @Before
    fun loggedOut() {
        TestServer.server
        LoginInOutHelper.onLoginOut()
        // PHONE is a static on LoginActivity, so a number from an earlier test would otherwise
        // carry over.
        LoginActivity.PHONE = ""
    }

    /**
     * Screens the app already finished and destroyed are skipped, so destroy is not run on them
     * twice.
     */
    @After
    fun close() = controllers.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }

    @Test
    fun smsCodeLoginOpensMainAndStoresTheUser() {
        val login = open(LoginActivity::class.java)
        // Ticks the agreement first; noCodeIsSentBeforeTheAgreementIsTicked shows that no code is
        // requested without it.
        login.tap(R.id.iv_login_xy)
        login.text(R.id.tv_login_phone, "13800138001")
        login.tap(R.id.tv_login_getcode)
        // The code request is asynchronous. peekNextStartedActivity only looks at the start
        // without removing it, so started(login) can still read it afterwards.
        idleUntil { shadowOf(login).peekNextStartedActivity() != null }
        val toCaptcha = started(login)
        assertEquals(CaptchaActivity::class.java.name, toCaptcha.component!!.className)
        assertEquals("13800138001", toCaptcha.getStringExtra("phone"))

        val captcha = open(CaptchaActivity::class.java, toCaptcha)
        // Reads the code the server recorded for this number; the !! fails the test if no code was
        // sent.
        val code = TestServer.server.lastSmsCode("13800138001", 2)!!
        (captcha.findViewById<SecurityCodeView>(R.id.scv_login_code_input).getChildAt(1) as EditText).setText(code)
        // The typed code leads to an asynchronous login, and the screen finishing is what marks
        // success.
        idleUntil { captcha.isFinishing }

        assertEquals(MainActivity::class.java.name, started(captcha).component!!.className)
        // The login screen is expected to close as well, so a back press does not return to it.
        assertTrue(login.isFinishing)
        assertEquals(1002, LoginUserInfoHelper.getUserInfo().userId)
    }

    @Test
    fun noCodeIsSentBeforeTheAgreementIsTicked() {
        val login = open(LoginActivity::class.java)
        login.text(R.id.tv_login_phone, "13700000001")
        login.tap(R.id.tv_login_getcode)
        // Waits for whichever toast appears first; the next line checks its text.
        idleUntil { toast() != null }

        assertEquals("请先同意用户协议及隐私协议后再登录", toast())
        assertNull(started(login))
        // The refusal must come before any request, so the server holds no code for this number.
        assertNull(TestServer.server.lastSmsCode("13700000001", 2))
    }

    @Test
    fun aWrongCodeKeepsTheUserOnTheCodeScreen() {
        // Asks for a code first so one exists. The guess below is always different from it:
        // "111111" if the server's code is "000000", otherwise "000000".
        CoreNetTest.await<String> { RequestModel().onLoginSms("13800138000", 2, PublishSubject.create(), it) }
        val wrong = if (TestServer.server.lastSmsCode("13800138000", 2) == "000000") "111111" else "000000"
        val captcha = open(CaptchaActivity::class.java, Intent().putExtra("phone", "13800138000"))
        (captcha.findViewById<SecurityCodeView>(R.id.scv_login_code_input).getChildAt(1) as EditText).setText(wrong)
        idleUntil { toast() != null }

        assertEquals("验证码错误或已过期", toast())
        // On a wrong code the screen stays open and no user is stored.
        assertFalse(captcha.isFinishing)
        assertFalse(LoginUserInfoHelper.isLogin())
    }

    @Test
    fun resetPasswordThenLogInWithIt() {
        val tel = "13800138002"
        try {
            val phone = open(ResetPhoneActivity::class.java)
            phone.text(R.id.et_pw_login_input_phone, tel)
            phone.tap(R.id.tv_reset_pwd_next)
            // The phone screen starts the reset screen for a result, so its intent sits in the
            // for-result queue.
            val toReset = shadowOf(phone).nextStartedActivityForResult
            assertEquals(ResetLoginPwdActivity::class.java.name, toReset.intent.component!!.className)

            val reset = open(ResetLoginPwdActivity::class.java, toReset.intent)
            // The reset screen asks for the code by itself when it opens; this waits until the
            // server has recorded it.
            idleUntil { TestServer.server.lastSmsCode(tel, 3) != null }
            // The code is typed into the field with the id et_pw_login_input_phone on this screen.
            reset.text(R.id.et_pw_login_input_phone, TestServer.server.lastSmsCode(tel, 3)!!)
            reset.text(R.id.psd_login_et, "abc12345")
            reset.text(R.id.psd_login_re_et, "abc12345")
            reset.tap(R.id.tv_pw_login)
            idleUntil { reset.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(reset).resultCode)
            // Hands RESULT_OK back to the phone screen, as Android would once the reset screen
            // finishes; the phone screen then closes itself.
            shadowOf(phone).receiveResult(toReset.intent, Activity.RESULT_OK, null)
            assertTrue(phone.isFinishing)

            val pwd = open(PwdLoginActivity::class.java)
            pwd.tap(R.id.iv_pwd_login_xy)
            pwd.text(R.id.et_pw_login_input_phone, tel)
            pwd.text(R.id.psd_login_et, "abc12345")
            pwd.tap(R.id.tv_pw_login)
            idleUntil { pwd.isFinishing }
            assertEquals(MainActivity::class.java.name, started(pwd).component!!.className)
            // The stored user must be the account whose password was just changed.
            assertEquals(1003, LoginUserInfoHelper.getUserInfo().userId)
        } finally {
            // Runs even if the test fails. It puts the seed password back into the shared server
            // state so later logins with kandian123 still work, and holds the server's monitor
            // while editing it.
            synchronized(TestServer.server) {
                TestServer.server.state().getAsJsonArray("users").map { it.asJsonObject }
                    .single { it["tel"].asString == tel }.addProperty("pwd", "kandian123")
            }
        }
    }

    @Test
    fun passwordLoginRefusesAWrongPassword() {
        val pwd = open(PwdLoginActivity::class.java)
        pwd.tap(R.id.iv_pwd_login_xy)
        pwd.text(R.id.et_pw_login_input_phone, "13800138000")
        pwd.text(R.id.psd_login_et, "wrong999")
        pwd.tap(R.id.tv_pw_login)
        // Waits for this exact toast rather than any toast.
        idleUntil { toast() == "手机号或密码错误" }

        assertFalse(pwd.isFinishing)
        assertFalse(LoginUserInfoHelper.isLogin())
    }

    @Test
    fun logoutEndsTheSessionAndOpensLogin() {
        val user = CoreNetTest.logIn("13800138000")
        val setting = open(SettingActivity::class.java)
        setting.tap(R.id.tv_setting_logout)
        // Drains the main looper so the confirmation dialog fragment is attached before it is
        // looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = setting.supportFragmentManager.fragments.filterIsInstance<TwoButtonDialog>().single()
        // Tapping tv_left confirms the logout.
        dialog.requireView().findViewById<TextView>(R.id.tv_left).performClick()
        idleUntil { setting.isFinishing }

        assertEquals(LoginActivity::class.java.name, started(setting).component!!.className)
        assertFalse(LoginUserInfoHelper.isLogin())
        // The old session key must no longer resolve to user 1001 on the server.
        assertNull(TestServer.server.userOf(mapOf("userId" to "1001", "sessionKey" to user.sessionKey)))
    }

    @Test
    fun sessionTimeoutLogsOutAndOpensLogin() {
        CoreNetTest.logIn("13800138000")
        val setting = open(SettingActivity::class.java)
        // The assertions follow with no idling, so the logout and the new screen must be handled
        // within this post.
        EventBusHelper.post(LoginOutEntity())

        assertTrue(setting.isFinishing)
        assertEquals(LoginActivity::class.java.name, started(setting).component!!.className)
        assertFalse(LoginUserInfoHelper.isLogin())
    }
}
