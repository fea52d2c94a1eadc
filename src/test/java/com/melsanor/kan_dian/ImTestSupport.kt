package com.melsanor.kan_dian

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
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

/**
 * Logs in as the seeded user with phone [tel] the way LoginActivity does (the app's login call, then
 * LoginInOutHelper.onLoginIn), with the IM cloud stand-in back at its seed and logged out.
 */
fun imLogin(tel: String): LoginUserInfo {
    TestServer.server
    ImCloud.reset()
    var user: LoginUserInfo? = null
    RequestModel().onLogin(tel, type = "pwd", pwd = "123456", mPublishSubject = PublishSubject.create<Lifecycle.Event>(),
        successCallbacks = object : SuccessCallbacks<LoginUserInfo>() {
            override fun onSuccess(data: LoginUserInfo?) { user = data }
        })
    idleUntil { user != null }
    LoginInOutHelper.onLoginIn(user!!)
    return user!!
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

/** The row of [list] that shows [text] (the list must have laid it out). */
fun rowWithText(list: androidx.recyclerview.widget.RecyclerView, text: String): View? =
    (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { viewWithText(it, text) != null }

/** The text of the latest toast, from its own view (utilcode's toasts) or as Robolectric saw it. */
fun toastText(): String? {
    val toast = org.robolectric.shadows.ShadowToast.getLatestToast() ?: return null
    return toast.view?.let { texts(it) }.orEmpty().firstOrNull { it.isNotEmpty() }
        ?: org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
}

/** Waits for a toast saying [text]. */
fun awaitToast(text: String) {
    try {
        idleUntil { toastText() == text }
    } catch (e: IllegalStateException) {
        throw AssertionError("expected the toast \"$text\", the latest is \"${toastText()}\"")
    }
}
