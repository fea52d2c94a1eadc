package com.melsanor.kan_dian

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsanor.SuccessCallbacks
import com.melsanor.entity.LoginUserInfo
import com.melsanor.helper.LoginInOutHelper
import com.melsanor.kan_dian.api.ApiFactory
import com.melsanor.kan_dian.api.RequestModel
import io.reactivex.subjects.PublishSubject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Shared steps of the main-screen tests (home, study, purchase, my). */
object MainArea {
    /** Logs in by password as the login screen does (seed users: 13800138000 = 1001, ...). */
    fun logIn(tel: String = "13800138000"): LoginUserInfo = finishLogin(tel, null, "pwd", "kandian123")

    /** Logs in a new phone number by SMS code, which makes the server create a user without courses. */
    fun logInNewUser(tel: String): LoginUserInfo {
        TestServer.server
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

    /** Records [seconds] of watching lesson [courseId] (live when [isLive] is "1"), as the player does on leaving it. */
    fun watched(courseId: Int, seconds: Int, isLive: String = "0") {
        var done = false
        RequestModel().onUpLoadLog(0, courseId.toString(), seconds.toString(), isLive, "1", null, object : SuccessCallbacks<Any>() {
            override fun onSuccess(data: Any?) { done = true }
        })
        idleUntil { done }
    }

    /** The text of the latest toast (ToastUtils shows it in its own view). */
    fun toast(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        ShadowToast.getTextOfLatestToast()?.let { return it.toString() }
        fun text(v: View?): String? = if (v is TextView) v.text.toString()
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { text(g.getChildAt(it)) } }
        return text(ShadowToast.getLatestToast()?.view)
    }

    /** The first shown view in this tree whose text contains [text]. */
    fun View.withText(text: String): View? {
        if (this is TextView && this.text.contains(text) && isShown) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).withText(text)?.let { return it }
        return null
    }

    fun View.has(text: String) = withText(text) != null

    /** Taps the list row that shows [text]. */
    fun View.tapRow(text: String) {
        var v: View = withText(text)!!
        while (v.parent !is RecyclerView) v = v.parent as View
        v.performClick()
    }
}
