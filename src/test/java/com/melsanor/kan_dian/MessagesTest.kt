/*
 * Tests SysMsgActivity and NoticeActivity on a tall screen. MainArea logs in, finds text with has,
 * taps rows with tapRow, and drains the recorded activity starts through started and
 * startedClasses. started is called once before a tap so the next call holds only that tap's
 * intents. One test clears all messages through the confirm dialog and then reads TestServer
 * state. Another fetches notice details through RequestModel and opens NoticeActivity from the
 * intent that openNoticeDetailsAct started.
 */
package com.melsanor.kan_dian

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.web.WebViewActivity
import com.melsanor.kan_dian.MainArea.has
import com.melsanor.kan_dian.MainArea.tapRow
import com.melsanor.kan_dian.api.RequestModel
import com.melsanor.kan_dian.entity.NoticeDetailsEntity
import com.melsanor.kan_dian.entity.NoticeInfo
import com.melsanor.kan_dian.ui.home.activity.NoticeActivity
import com.melsanor.kan_dian.ui.home.activity.SysMsgActivity
import com.melsanor.kan_dian.ui.home.activity.XiLieKeClassActivity
import com.melsanor.kan_dian.ui.home.activity.openNoticeDetailsAct
import com.melsanor.kan_dian.ui.home.adapter.SysMsgAdapter
import com.melsanor.kan_dian.ui.home.bean.SysMsgBean
import com.melsanor.kan_dian.ui.home.fragment.XiLieKeClassFragment
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** System messages (from the study tab's message icon) and notice details. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class MessagesTest {

    @Test
    fun messagesListAndOpenWhatTheyPointTo() {
        // The default user is logged in.
        MainArea.logIn()
        val screen = Robolectric.buildActivity(SysMsgActivity::class.java).setup().get()
        val list = screen.window.decorView
        idleUntil { list.has("看点学习指南已更新。") && list.has("欢迎加入看点，祝你学习进步！") }
        // The clear button shows while the list has messages; the clearing test waits for it to
        // hide.
        assertTrue(screen.findViewById<View>(R.id.tv_right_title).isShown)
        // Earlier starts are drained, so the next started() holds only the tap's intent.
        MainArea.started()

        list.tapRow("看点学习指南已更新。")
        val page = MainArea.started().single()
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // The guide opens in WebViewActivity with its url and title as extras.
        assertEquals(TestServer.server.baseUrl() + "files/intro.html" to "学习指南", page.getStringExtra("url") to page.getStringExtra("title"))

        list.tapRow("《第三讲 作业》已发布") // a series homework: opens that series
        assertEquals(listOf(XiLieKeClassActivity::class.java.name), MainArea.startedClasses())
        // The tap sets the static fields the series screen reads.
        assertEquals("21" to 1, XiLieKeClassFragment.batchId to XiLieKeClassFragment.standalone)

        // This message keeps its url directly in params, with nothing nested. It is added straight
        // to the adapter.
        val noNested = """{"message_type":100,"title":"新版说明","content":"新版上线","params":{"url":"https://example.com/new"}}"""
        (screen.findViewById<RecyclerView>(R.id.recycler_view).adapter as SysMsgAdapter).addData(Gson().fromJson(noNested, SysMsgBean.ListBean::class.java))
        idleUntil { list.has("新版上线") }
        list.tapRow("新版上线")
        // The started page takes the url from that top-level field.
        assertEquals("https://example.com/new", MainArea.started().single().getStringExtra("url"))
    }

    @Test
    fun clearingEmptiesTheListHereAndOnTheServer() {
        MainArea.logIn("13800138001")
        val screen = Robolectric.buildActivity(SysMsgActivity::class.java).setup().get()
        val clear = screen.findViewById<View>(R.id.tv_right_title)
        idleUntil { clear.isShown }
        clear.performClick()
        // The confirm dialog is a DialogFragment that is added asynchronously.
        idleUntil { screen.supportFragmentManager.fragments.isNotEmpty() }
        val dialog = screen.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        assertEquals("是否清空全部消息", dialog.requireView().findViewById<TextView>(R.id.tv_content).text)
        // tv_right confirms the clearing in this dialog.
        dialog.requireView().findViewById<View>(R.id.tv_right).performClick()

        // The clear button hides once the list is empty.
        idleUntil { !clear.isShown }
        assertFalse(screen.window.decorView.has("欢迎加入看点"))
        // The server's state is read under the server's own lock. The check counts the messages
        // still held for userId 1002, which must be zero.
        val left = synchronized(TestServer.server) { TestServer.server.state().getAsJsonArray("messages").count { it.asJsonObject["userId"].asInt == 1002 } }
        assertEquals(0, left)
    }

    @Test
    fun noticeShowsItsTitleAndContent() {
        MainArea.logIn()
        var notice: NoticeInfo? = null
        // The callback stores the notice, and the test waits for it before going on.
        RequestModel().requestNoticeDetails("2", PublishSubject.create(), object : SuccessCallbacks<NoticeDetailsEntity>() {
            override fun onSuccess(data: NoticeDetailsEntity) { notice = data.noticeInfo }
        })
        idleUntil { notice != null }
        // A plain Activity starts the notice screen, and the intent it recorded is then used to
        // build NoticeActivity.
        openNoticeDetailsAct(Robolectric.setupActivity(Activity::class.java), notice!!)

        val screen = Robolectric.buildActivity(NoticeActivity::class.java, MainArea.started().single()).setup().get()
        assertEquals("作业提交说明", screen.findViewById<TextView>(R.id.mTvNoticeTitle).text)
        assertTrue(screen.findViewById<TextView>(R.id.mTvNoticeDate).text.isNotEmpty())
        // The shadow WebView returns the HTML last passed to loadDataWithBaseURL.
        val html = shadowOf(screen.findViewById<WebView>(R.id.mWebViewNotice)).lastLoadDataWithBaseURL.data
        assertTrue(html.contains("每节课后作业需在下节课前完成"))
    }
}
