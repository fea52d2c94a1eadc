package com.melsanor.kan_dian

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melsanor.SuccessCallbacks
import com.melsanor.entity.LoginUserInfo
import com.melsanor.helper.LoginInOutHelper
import com.melsanor.kan_dian.api.ApiFactory
import com.melsanor.kan_dian.api.RequestModel
import io.reactivex.subjects.PublishSubject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shared steps of the main-screen tests (home, study, purchase, my). */
object MainArea {
    /** Logs in by password as the login screen does (seed users: 13800138000 = 1001, ...). */
    fun logIn(tel: String = "13800138000"): LoginUserInfo = finishLogin(tel, null, "pwd", "123456")

    /** Logs in a new phone number by SMS code, which makes the server create a user without courses. */
    fun logInNewUser(tel: String): LoginUserInfo {
        var sent = false
        RequestModel().onLoginSms(tel, 2, PublishSubject.create(), object : SuccessCallbacks<String>() {
            override fun onSuccess(data: String) { sent = true }
        })
        idleUntil { sent }
        return finishLogin(tel, TestServer.server.lastSmsCode(tel, 2), "sms", null)
    }

    private fun finishLogin(tel: String, code: String?, type: String, pwd: String?): LoginUserInfo {
        TestServer.server
        var user: LoginUserInfo? = null
        RequestModel().onLogin(tel, code, type, pwd, PublishSubject.create(), object : SuccessCallbacks<LoginUserInfo>() {
            override fun onSuccess(data: LoginUserInfo) { user = data }
        })
        idleUntil { user != null }
        ApiFactory.getInstance().release()
        LoginInOutHelper.onLoginIn(user!!)
        return user!!
    }

    /** All activities started since the last call, oldest first. */
    fun started(): List<Intent> {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        return generateSequence { app.nextStartedActivity }.toList()
    }

    fun startedClasses() = started().map { it.component?.className }

    /** The first shown view under [root] whose text is [text]. */
    fun View.withText(text: String): View? {
        if (this is TextView && this.text.toString() == text && isShown) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).withText(text)?.let { return it }
        return null
    }

    fun View.has(text: String) = withText(text) != null
}
