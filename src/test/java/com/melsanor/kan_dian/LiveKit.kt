package com.melsanor.kan_dian

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.melsanor.SuccessCallbacks
import com.melsanor.entity.LoginUserInfo
import com.melsanor.helper.LoginInOutHelper
import com.melsanor.helper.LoginUserInfoHelper
import com.melsanor.kan_dian.api.RequestModel
import io.reactivex.subjects.PublishSubject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/** Helpers of the live area's tests: login, the stand-in server (teacher's side, API), screens and what they show. */
object LiveKit {
    private val opened = mutableListOf<ActivityController<*>>()

    /** Logs in by password through the app's request and LoginInOutHelper, as the login screen does. */
    fun login() {
        TestServer.server
        LoginInOutHelper.onLoginOut()
        RequestModel().onLogin("13800138000", null, "pwd", "kandian123", PublishSubject.create(), object : SuccessCallbacks<LoginUserInfo>() {
            override fun onSuccess(data: LoginUserInfo?) = LoginInOutHelper.onLoginIn(data!!)
        })
        idleUntil { LoginUserInfoHelper.isLogin() }
    }

    private fun http(path: String, vararg p: Pair<String, Any>, body: String? = null): JsonObject {
        val query = p.joinToString("") { "&${it.first}=" + URLEncoder.encode("${it.second}", "UTF-8") }
        val c = URL(TestServer.server.baseUrl() + path + query).openConnection() as HttpURLConnection
        if (body != null) c.apply { doOutput = true }.outputStream.use { it.write(body.toByteArray()) }
        return JsonParser.parseString(c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }).asJsonObject
    }

    /** The teacher's side of a live room (LiveRoom's /live/teacher); the answer holds the room's answers. */
    fun teacher(room: Int, action: String, vararg p: Pair<String, Any>) = http("live/teacher?roomId=$room&action=$action", *p, body = "")

    /** The backend's data for the logged-in user (index.php?r=...). */
    fun api(r: String, vararg p: Pair<String, Any>): JsonObject = LoginUserInfoHelper.getUserInfo().let { u ->
        http("index.php?r=$r&userId=${u.userId}&sessionKey=${u.sessionKey}", *p).getAsJsonObject("data")
    }

    /** The messages of a room on the room server. */
    fun roomChat(room: Int) = http("video/getchatmsg", body = "{\"lRoomId\":$room}")
        .getAsJsonArray("message_list").map { it.asJsonObject["message_content"].asString }

    fun <A : Activity> open(c: Class<A>, intent: Intent? = null): A = Robolectric.buildActivity(c, intent).also { opened += it }.setup().get()

    /** Builds the activity that the app's code started last, as Android would. */
    fun <A : Activity> next(c: Class<A>): A {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        check(intent?.component?.className == c.name) { "started ${intent?.component}" }
        return open(c, intent)
    }

    fun started(): String? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className

    /** The user comes back to an opened screen. */
    fun resume(a: Activity) = opened.first { it.get() === a }.pause().resume()

    /** Android makes an opened screen again (a configuration change it does not handle); the new screen. */
    @Suppress("UNCHECKED_CAST")
    fun <A : Activity> recreate(a: A): A = (opened.first { it.get() === a } as ActivityController<A>).recreate().get()

    /** Closes the screens and logs out (the login is kept in statics that outlive the test). */
    fun closeAll() {
        opened.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        opened.clear()
        LoginInOutHelper.onLoginOut()
    }

    /** Runs the main looper with its clock moving (room polls, player ticks, frames) until [done] holds. */
    fun waitFor(done: () -> Boolean) = idleUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()
    }

    /** The row of the list that shows [text] (whole or at its end), scrolled to as a user would. */
    fun item(list: RecyclerView, text: String): View? {
        for (i in 0 until (list.adapter?.itemCount ?: 0)) {
            list.scrollToPosition(i)
            texts(list)
            list.findViewHolderForAdapterPosition(i)?.itemView?.takeIf { v -> texts(v).any { it.endsWith(text) } }?.let { return it }
        }
        return null
    }

    /** Every text shown under the view, depth first (after a frame, so lists are laid out). */
    fun texts(v: View?): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        fun shown(v: View?): List<String> = when {
            v is TextView -> if (v.isShown) listOf(v.text.toString()) else emptyList()
            v is ViewGroup -> (0 until v.childCount).flatMap { shown(v.getChildAt(it)) }
            else -> emptyList()
        }
        return shown(v)
    }

    fun toast(): String? = ShadowToast.getLatestToast()?.let { t ->
        ShadowToast.getTextOfLatestToast() ?: t.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }
}
