/*
 * Tests MainActivity's message tab for two phone numbers. 13800138000 logs in to IM as s1001 with
 * the tabs 班主任, 班级群 and 公告. 13900139001 logs in as t2001 with the tabs 消息, 班级群 and 通讯录.
 * openMessageTab calls imLogin and then builds MainActivity on tab 2, and close tears that
 * controller down. list waits until a RecyclerView shows a row with some text. The polling tests
 * swap RxJava's computation scheduler for a TestScheduler, which list ticks while it waits, and
 * advance it by 10 s to trigger the next poll. close then resets RxJavaPlugins.
 */
package com.melsanor.kan_dian

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsanor.comm_core.weight.navigation.CommNavigationBarView
import com.melsanor.kan_dian.entity.NoticeInfo
import com.melsanor.kan_dian.ui.chat.ChatActivity
import com.melsanor.kan_dian.ui.home.activity.NoticeActivity
import com.melsanor.kan_dian.ui.im.ImSearchResultFragment
import com.tencent.imsdk.v2.ImCloud
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.TimeUnit

/** The message tab (MainActivity tab 2): IM login and the lists of both role sets. */
@RunWith(RobolectricTestRunner::class)
class MessageTabTest {
    /**
     * The controller is kept so close can run the activity's lifecycle down. Every test calls
     * openMessageTab, so it is always set by then.
     */
    private lateinit var screen: ActivityController<MainActivity>
    /**
     * This reads the live activity from the controller each time it is used.
     */
    private val main get() = screen.get()
    /** The computation scheduler (the 10 s polling), in the polling test only. */
    private var clock: TestScheduler? = null

    @After
    fun close() {
        // The activity is paused, stopped and destroyed in lifecycle order. Resetting
        // RxJavaPlugins keeps one test's TestScheduler out of the next test.
        screen.pause().stop().destroy()
        RxJavaPlugins.reset()
    }

    private fun openMessageTab(tel: String) {
        // The IM user is logged in before MainActivity is built.
        imLogin(tel)
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra(MainActivity.DefaultTabIndex, 2)
        screen = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    private fun list(id: Int, text: String): RecyclerView {
        // triggerActions runs tasks already due on the test clock without moving time, so the
        // first load runs. The RecyclerView may not exist yet; in that case the ?.let gives null
        // and the wait goes on. Tests without a clock skip the tick.
        idleUntil { clock?.triggerActions(); main.findViewById<RecyclerView>(id)?.let { rowWithText(it, text) } != null }
        return main.findViewById(id)
    }

    /**
     * The labels of the three radio buttons, in order, differ between the student and teacher
     * roles.
     */
    private fun tabs() = listOf(R.id.mRbTeacherList, R.id.mRbGroupList, R.id.mRbNotice).map { main.findViewById<RadioButton>(it).text.toString() }

    private fun tab(id: Int) = main.findViewById<RadioButton>(id).performClick()

    /** Taps the row showing [text]; the chat it opens (the intent and its ChatInfo). */
    private fun tapForChat(list: RecyclerView, text: String): Pair<Intent, ChatInfo> {
        rowWithText(list, text)!!.performClick()
        // nextStartedActivity consumes the intent, so each tap is read once.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, started.component!!.className)
        // The chat's details travel as a serializable ChatInfo under "chatInfo".
        return started to started.getSerializableExtra("chatInfo") as ChatInfo
    }

    @Test
    fun studentLogsInToImAndOpensAHeadTeacherChatWithItsUnreadCount() {
        openMessageTab("13800138000")
        val teachers = list(R.id.mRvTeacherList, "王老师")
        assertEquals("s1001", V2TIMManager.getInstance().loginUser)
        assertEquals(listOf("班主任", "班级群", "公告"), tabs())
        // A row reads name, last message as "sender：text", and unread count.
        assertEquals(listOf("王老师", "林小满：王老师好", "1"), texts(rowWithText(teachers, "王老师")!!))

        val (intent, chat) = tapForChat(teachers, "王老师")
        assertEquals("t2001", chat.id)
        // UserRole is 1 when a student opens the chat; the teacher tests expect 2.
        assertEquals(1, intent.getIntExtra("UserRole", -1))
        assertEquals(1, intent.getIntExtra("unReadCount", 0))
    }

    @Test
    fun studentOpensAClassGroupAndItsBadgeClears() {
        openMessageTab("13800138000")
        // The group list is the tab checked first for a student.
        assertTrue(main.findViewById<RadioButton>(R.id.mRbGroupList).isChecked)
        val groups = list(R.id.mRvGroupList, "晨读营第3期班级群")
        // The lambda finds the row again on each call, so the later check sees the row as it is
        // after the tap.
        val badge = { rowWithText(groups, "晨读营第3期班级群")!!.findViewById<TextView>(R.id.mTvMessageCount) }
        assertEquals("2", badge().text.toString())

        val (intent, chat) = tapForChat(groups, "晨读营第3期班级群")
        assertEquals("g11" to 2, chat.id to chat.type)
        assertEquals(2, intent.getIntExtra("unReadCount", 0))
        // Main-looper work left from the tap runs before the badge is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(badge().isShown)
    }

    @Test
    fun pollingShowsANewMessageFromTheHeadTeacher() {
        // The handler has to be installed before openMessageTab, because RxJava consults it when
        // the computation scheduler is requested.
        val clock = TestScheduler().also { this.clock = it }
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        openMessageTab("13800138000")
        val teachers = list(R.id.mRvTeacherList, "王老师")
        // The message is sent from t2001 to s1001, and the call has to return 0 before the clock
        // moves.
        assertEquals(0, ImCloud.sendText("t2001", "s1001", null, "今晚记得预习"))

        // Ten seconds is one polling period, so the next poll picks up the new message and the
        // unread count goes from 1 to 2.
        clock.advanceTimeBy(10, TimeUnit.SECONDS)
        idleUntil { texts(rowWithText(teachers, "王老师")!!) == listOf("王老师", "王老师：今晚记得预习", "2") }
    }

    @Test
    fun theMessageTabsDotClearsOnceEveryChatIsRead() {
        val clock = TestScheduler().also { this.clock = it }
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        openMessageTab("13800138000")
        val bar = main.findViewById<CommNavigationBarView>(R.id.main_cnb).let { it.getChildAt(it.childCount - 1) } // the tab row
        val tab = viewWithText(bar, "消息")!!.parent as ViewGroup
        // The dot is the second child of the first child of the message tab's item.
        val dot = (tab.getChildAt(0) as ViewGroup).getChildAt(1)
        // The dot shows while unread chats remain.
        idleUntil { clock.triggerActions(); dot.visibility == View.VISIBLE }
        // All four conversations of this user are marked read: the two C2C chats t2001 and k3001,
        // and the groups g11 and g21.
        V2TIMManager.getMessageManager().run {
            markC2CMessageAsRead("t2001", null)
            markC2CMessageAsRead("k3001", null)
            markGroupMessageAsRead("g11", null)
            markGroupMessageAsRead("g21", null)
        }
        // The dot only hides after the next poll.
        clock.advanceTimeBy(10, TimeUnit.SECONDS)
        idleUntil { dot.visibility == View.GONE }
    }

    @Test
    fun studentOpensANoticeFromTheNoticeTab() {
        openMessageTab("13800138000")
        tab(R.id.mRbNotice)
        val notices = list(R.id.mRvMessageNotice, "本周学习安排")
        assertEquals(3, notices.adapter!!.itemCount)

        rowWithText(notices, "本周学习安排")!!.performClick()
        // The start may come after asynchronous work, so the test peeks without consuming the
        // intent.
        idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        val started = shadowOf(main).nextStartedActivity
        assertEquals(NoticeActivity::class.java.name, started.component!!.className)
        assertEquals("本周学习安排", started.getParcelableExtra<NoticeInfo>(NoticeActivity.Data)!!.title)
    }

    @Test
    fun teacherSeesRecentConversationsNewestFirstAndOpensOne() {
        openMessageTab("13900139001")
        val recent = list(R.id.mRvLastMessage, "林小满")
        assertEquals("t2001", V2TIMManager.getInstance().loginUser)
        assertEquals(listOf("消息", "班级群", "通讯录"), tabs())
        // The test reads mTvGroupName of each child in layout order, which is newest first.
        assertEquals(listOf("政治2025春季班群", "晨读营第3期班级群", "林小满"),
            (0 until recent.childCount).map { recent.getChildAt(it).findViewById<TextView>(R.id.mTvGroupName).text.toString() })

        val (intent, chat) = tapForChat(recent, "林小满")
        assertEquals("s1001", chat.id)
        assertEquals(2, intent.getIntExtra("UserRole", -1))
    }

    @Test
    fun teachersOwnRevokedLastMessageReadsAsTheirs() {
        val clock = TestScheduler().also { this.clock = it }
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        openMessageTab("13900139001")
        val recent = list(R.id.mRvLastMessage, "林小满")
        // The teacher sends a message to s1001 and then revokes it, so it becomes the last message
        // of that chat.
        V2TIMManager.getMessageManager().run {
            val sent = createTextMessage("发错了")
            sendMessage(sent, "s1001", null, null)
            revokeMessage(sent, null)
        }
        clock.advanceTimeBy(10, TimeUnit.SECONDS)
        idleUntil { texts(rowWithText(recent, "林小满")!!).contains("您撤回了一条消息") }
    }

    @Test
    fun teacherOpensAJoinedGroup() {
        openMessageTab("13900139001")
        tab(R.id.mRbGroupList)
        val chat = tapForChat(list(R.id.mRvJoinGroupList, "政治2025春季班群"), "政治2025春季班群").second
        // Type 2 marks a group chat; a single chat with a student has type 1, as in the address
        // book test.
        assertEquals("g21" to 2, chat.id to chat.type)
    }

    @Test
    fun teacherOpensAStudentFromTheAddressBook() {
        openMessageTab("13900139001")
        // For a teacher the third radio button, mRbNotice, is the 通讯录 address book.
        tab(R.id.mRbNotice)
        val book = list(R.id.mRvAddressBook, "陈思雨")
        assertEquals(3, book.adapter!!.itemCount)
        val chat = tapForChat(book, "周子航").second
        assertEquals("s1002" to 1, chat.id to chat.type)
    }

    @Test
    fun teacherSearchesTheAddressBookAndCancels() {
        openMessageTab("13900139001")
        tab(R.id.mRbNotice)
        list(R.id.mRvAddressBook, "陈思雨")
        val search = main.findViewById<EditText>(R.id.mTvEnterSearchAct)
        search.setText("思雨")
        // The IME search action starts the search on the typed keyword.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = list(R.id.mRvSearchResult, "陈思雨")
        assertEquals(1, results.adapter!!.itemCount)
        assertEquals("s1003", tapForChat(results, "陈思雨").second.id)

        main.findViewById<TextView>(R.id.mTvSearchCancel).performClick()
        // This lets the cancel's main-looper work run before the field and the list are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", search.text.toString())
        assertFalse(results.isShown)

        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH) // an empty search shows no results
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(results.isShown)
    }

    @Test
    fun aSearchResultPaneOpensOnItsKeyword() {
        openMessageTab("13900139001")
        val pane = ImSearchResultFragment.newInstance("思雨")
        // commitNow adds the pane synchronously, so requireView works right after.
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, pane).commitNow()
        val results = pane.requireView().findViewById<RecyclerView>(R.id.mRvSearchResult)
        idleUntil { rowWithText(results, "陈思雨") != null }
        assertEquals(1, results.adapter!!.itemCount)
    }
}
