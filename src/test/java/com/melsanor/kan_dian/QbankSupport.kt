package com.melsanor.kan_dian

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.util.concurrent.ConcurrentHashMap
import androidx.recyclerview.widget.RecyclerView
import com.melsanor.SuccessCallbacks
import com.melsanor.entity.LoginUserInfo
import com.melsanor.helper.LoginInOutHelper
import com.melsanor.kan_dian.api.ApiFactory
import com.melsanor.kan_dian.api.RequestModel
import com.melsanor.kan_dian.ui.qbank.TKQuestionActivity
import io.reactivex.functions.Function
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** What the question-bank tests share: logging in as the app does, and finding and tapping what a user sees. */
object QbankSupport {

    /** Rx tasks scheduled since the test began and not yet run: requests (their thread and their answer) and timers. */
    private val pending: MutableSet<Any> = ConcurrentHashMap.newKeySet()
    private val counting = Function<Runnable, Runnable> { r ->
        val task = Any()
        pending.add(task)
        Runnable {
            try {
                r.run()
            } finally {
                pending.remove(task)
            }
        }
    }

    /** Logs in by password through the app's own request and LoginInOutHelper, as PwdLoginActivity does. */
    fun logIn(tel: String) {
        TestServer.server
        if (RxJavaPlugins.getScheduleHandler() !== counting) RxJavaPlugins.setScheduleHandler(counting)
        pending.clear()
        var user: LoginUserInfo? = null
        RequestModel().onLogin(tel, null, "pwd", "kandian123", PublishSubject.create(), object : SuccessCallbacks<LoginUserInfo>() {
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
        v?.performClick()
    }

    /** The laid-out row or page at [position] of [list]. */
    fun row(list: RecyclerView, position: Int): View {
        idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Waits for the toast [text] (ToastUtils puts its text in a view of its own). */
    fun assertToast(text: String) {
        val last = { ShadowToast.getLatestToast()?.let { t -> ShadowToast.getTextOfLatestToast() ?: views(t.view!!).filterIsInstance<TextView>().joinToString("") { it.text } } }
        runCatching { idleUntil(5) { last() == text } }
        assertEquals(text, last())
    }

    /** The question bank's answering screen as QDirectoryActivity opens it (QResultActivity adds a review position). */
    fun bank(type: Int, paper: Int, isNew: Int = 1, pos: Int = -1): TKQuestionActivity {
        val a = Robolectric.buildActivity(TKQuestionActivity::class.java, Intent(RuntimeEnvironment.getApplication(), TKQuestionActivity::class.java)
            .putExtra(TKQuestionActivity.QUESTION_TYPE, type).putExtra(TKQuestionActivity.SUBJECTID, 1)
            .putExtra(TKQuestionActivity.CHAPTERID, paper).putExtra(TKQuestionActivity.Q_ISNEW, isNew)
            .putExtra(TKQuestionActivity.Q_RESULE_POS, pos)).setup().get()
        idleUntil { a.questionAdapter.data.isNotEmpty() }
        settle()
        return a
    }

    /** Taps an option ("A. 放弃") of the question shown and waits for its answer to reach the server. */
    fun answer(a: TKQuestionActivity, option: String) {
        tap(row(a.findViewById(R.id.rv_question), a.currentIndex), option)
        settle()
    }

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Waits until the requests sent (some without a loading dialog) and their answers are through. */
    fun settle() = idleUntil { pending.isEmpty() }
}
