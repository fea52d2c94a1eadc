package com.melsanor.kan_dian

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.melsanor.SuccessCallbacks
import com.melsanor.entity.LoginUserInfo
import com.melsanor.helper.LoginInOutHelper
import com.melsanor.kan_dian.api.RequestModel
import com.melsanor.kan_dian.entity.ImConfigEntity
import com.tencent.imsdk.v2.ImCloud
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.reactivex.subjects.PublishSubject
import org.robolectric.shadows.ShadowToast

/** Logs in as [tel] the way PwdLoginActivity does, with the IM cloud stand-in back at its seed, logged out. */
fun imLogin(tel: String) {
    TestServer.server
    ImCloud.reset()
    var user: LoginUserInfo? = null
    RequestModel().onLogin(tel, type = "pwd", pwd = "kandian123", mPublishSubject = PublishSubject.create<Lifecycle.Event>(),
        successCallbacks = object : SuccessCallbacks<LoginUserInfo>() {
            override fun onSuccess(data: LoginUserInfo?) { user = data }
        })
    idleUntil { user != null }
    LoginInOutHelper.onLoginIn(user!!)
}

/** [imLogin], then the IM login with the account and sig of im/kefu/sig, as MessageViewModel does it. */
fun imLoginWithIm(tel: String) {
    imLogin(tel)
    var config: ImConfigEntity? = null
    RequestModel().requestImConfig(PublishSubject.create<Lifecycle.Event>(), object : SuccessCallbacks<ImConfigEntity>() {
        override fun onSuccess(data: ImConfigEntity?) { config = data }
    })
    idleUntil { config != null }
    V2TIMManager.getInstance().login(config!!.imAccount, config!!.sig, null)
    idleUntil { V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED }
}

/** The logged-in user's conversation [id] ("c2c_t2001", "group_g11") as the IM SDK reports it now. */
fun imConversation(id: String): V2TIMConversation {
    var c: V2TIMConversation? = null
    V2TIMManager.getConversationManager().getConversation(id, object : V2TIMValueCallback<V2TIMConversation> {
        override fun onSuccess(t: V2TIMConversation?) { c = t }
        override fun onError(code: Int, desc: String?) = error("$code $desc")
    })
    idleUntil { c != null }
    return c!!
}

/** The visible texts under [view], depth first. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The first visible view under [view] whose text is [text]. */
fun viewWithText(view: View, text: String): View? = when {
    view.visibility != View.VISIBLE -> null
    view is TextView && view.text.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { viewWithText(view.getChildAt(it), text) }.firstOrNull()
    else -> null
}

/** The laid-out row of [list] that shows [text]. */
fun rowWithText(list: RecyclerView, text: String): View? =
    (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { viewWithText(it, text) != null }

/** Waits for a toast saying [text] (utilcode's toasts carry it in their own view). */
fun awaitToast(text: String) {
    fun latest() = ShadowToast.getLatestToast()?.let { t -> t.view?.let { texts(it) }.orEmpty().firstOrNull { it.isNotEmpty() } ?: ShadowToast.getTextOfLatestToast() }
    try {
        idleUntil { latest() == text }
    } catch (e: IllegalStateException) {
        throw AssertionError("expected the toast \"$text\", the latest is \"${latest()}\"")
    }
}
