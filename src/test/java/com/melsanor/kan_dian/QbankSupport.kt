package com.melsanor.kan_dian

import android.app.Activity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** What the question-bank tests share: logging in as the app does, and finding and tapping what a user sees. */
object QbankSupport {

    /** Logs in by password through the app's own request and LoginInOutHelper, as PwdLoginActivity does. */
    fun logIn(tel: String) {
        TestServer.server
        var user: LoginUserInfo? = null
        RequestModel().onLogin(tel, null, "pwd", "123456", PublishSubject.create(), object : SuccessCallbacks<LoginUserInfo>() {
            override fun onSuccess(data: LoginUserInfo) {
                user = data
            }
        })
        idleUntil { user != null }
        ApiFactory.getInstance().release()
        LoginInOutHelper.onLoginIn(user!!)
    }

    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** The texts shown under [root]. */
    fun texts(root: View): List<String> = views(root).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** Taps the shown text [text] under [root] (its nearest view that takes clicks). */
    fun tap(root: View, text: String) {
        val shown = { views(root).firstOrNull { it is TextView && it.isShown && it.text.toString() == text } }
        try {
            idleUntil(5) { shown() != null }
        } catch (e: IllegalStateException) {
            throw AssertionError("no \"$text\" in ${texts(root)}")
        }
        var v: View? = shown()
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    /** The laid-out row or page at [position] of [list]. */
    fun row(list: RecyclerView, position: Int): View {
        idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The text of the last toast (ToastUtils puts it in a view of its own). */
    fun lastToast(): String? {
        idleUntil { true }
        val toast = ShadowToast.getLatestToast() ?: return null
        return ShadowToast.getTextOfLatestToast() ?: views(toast.view!!).filterIsInstance<TextView>().joinToString("") { it.text }
    }

    /** Waits until the loading dialog ("加载中...") that a request shows is gone. */
    fun settle() = idleUntil { ShadowDialog.getShownDialogs().none { it.isShowing && "加载中..." in texts(it.window!!.decorView) } }
}
