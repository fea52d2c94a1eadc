package com.melsanor.kan_dian

import android.app.Activity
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

/** Helpers of the live/download tests: login, the stand-in server's teacher and API, screens and their texts. */
object LiveKit {
    val opened = mutableListOf<ActivityController<*>>()

    /** Logs in by password through the app's request and LoginInOutHelper, as the login screen does. */
    fun login(tel: String = "13800138000") {
        TestServer.server
        LoginInOutHelper.onLoginOut()
        RequestModel().onLogin(tel, null, "pwd", "123456", PublishSubject.create(), object : SuccessCallbacks<LoginUserInfo>() {
            override fun onSuccess(data: LoginUserInfo?) = LoginInOutHelper.onLoginIn(data!!)
        })
        idleUntil { LoginUserInfoHelper.isLogin() }
    }

    private fun http(path: String, body: String? = null): String {
        val c = URL(TestServer.server.baseUrl() + path).openConnection() as HttpURLConnection
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    private fun query(p: Array<out Pair<String, Any>>) = p.joinToString("") { "&${it.first}=" + URLEncoder.encode(it.second.toString(), "UTF-8") }

    /** The teacher's side of a live room (stubs/server LiveRoom /live/teacher). */
    fun teacher(room: Int, action: String, vararg p: Pair<String, Any>): JsonObject =
        JsonParser.parseString(http("live/teacher?roomId=$room&action=$action" + query(p), "")).asJsonObject

    /** The backend's answer data for the logged-in user (index.php?r=...). */
    fun api(r: String, vararg p: Pair<String, Any>): JsonObject {
        val u = LoginUserInfoHelper.getUserInfo()
        val env = JsonParser.parseString(http("index.php?r=$r&userId=${u.userId}&sessionKey=${u.sessionKey}" + query(p))).asJsonObject
        return env.getAsJsonObject("data")
    }

    /** The room's whole chat on the room server, as text lines. */
    fun roomChat(room: Int): List<String> = JsonParser.parseString(http("video/getchatmsg", "{\"lRoomId\":$room}")).asJsonObject
        .getAsJsonArray("message_list").map { it.asJsonObject["message_content"].asString }

    /** Builds the activity that the app's own code just started, as Android would. */
    @Suppress("UNCHECKED_CAST")
    fun <A : Activity> next(c: Class<A>, from: Activity? = null): A {
        val intent = (if (from != null) shadowOf(from) else shadowOf(RuntimeEnvironment.getApplication())).nextStartedActivity
        check(intent?.component?.className == c.name) { "started ${intent?.component}" }
        return Robolectric.buildActivity(c, intent).also { opened += it }.setup().get()
    }

    fun <A : Activity> open(c: Class<A>): A = Robolectric.buildActivity(c).also { opened += it }.setup().get()

    /** The user comes back to an opened screen. */
    fun resume(a: Activity) = opened.first { it.get() === a }.pause().resume()

    fun closeAll() {
        opened.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        opened.clear()
    }

    /** Runs the main looper with its clock moving (room polls, player ticks, frames) until [done] holds. */
    fun waitFor(seconds: Long = 10, done: () -> Boolean) = idleUntil(seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()
    }

    /** The activity the app started last, from [from] or (ActivityUtils) the application. */
    fun started(from: Activity): String? =
        (shadowOf(from).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)?.component?.className

    /** The row of the list that shows [text] (as a whole or at its end), scrolled to as a user would. */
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
        return shown(v)
    }

    private fun shown(v: View?): List<String> = when (v) {
        null -> emptyList()
        is TextView -> if (v.isShown) listOf(v.text.toString()) else emptyList()
        is ViewGroup -> (0 until v.childCount).flatMap { shown(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun toast(): String? = ShadowToast.getLatestToast()?.let { t ->
        ShadowToast.getTextOfLatestToast() ?: t.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }
}
