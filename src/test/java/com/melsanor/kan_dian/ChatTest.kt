/*
 * Drives the real chat screen under Robolectric. Each test logs in an account, opens ChatActivity
 * with the message tab's extras, and acts through the screen's views or through ImCloud for the
 * other side. It then checks what the list shows or what the IM conversation records. Loads and
 * sends finish asynchronously, so the tests wait on conditions through idleUntil rather than
 * asserting at once, and close runs after each test.
 */
package com.melsanor.kan_dian

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.melsanor.comm_core.web.WebViewActivity
import com.melsanor.kan_dian.ui.chat.ChatActivity
import com.melsanor.kan_dian.ui.chat.SelectedGroupMemberActivity
import com.melsanor.kan_dian.ui.im.ImStudentInfoActivity
import com.tencent.imsdk.v2.ImCloud
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageContentHolder
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File

/** ChatActivity as the message tab opens it (enterChatAct's extras). */
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    private lateinit var screen: ActivityController<ChatActivity>
    /**
     * Reads the activity anew on each use, so after reopen it refers to the newly built screen.
     */
    private val chat get() = screen.get()

    /** Leaves the chat, as its onDestroy takes its chat controller off TUIKit's shared list. */
    @After
    fun close() {
        // reopen calls this too, so whichever activity screen currently holds is the one
        // destroyed.
        screen.pause().stop().destroy()
    }

    /** Opens the chat with [id] (a "g…" group, else an account) as [tel] in [role]. */
    private fun open(id: String, tel: String = "13800138000", role: Int = 1) {
        // Logs in before the activity is built, so the chat starts with an account. The default
        // number logs in as s1001, as the send tests assert.
        imLoginWithIm(tel)
        // Type 2 opens a group chat and 1 a one-to-one chat; for example, g11 gives a group and
        // t2001 a one-to-one chat.
        val info = ChatInfo().apply { type = if (id.startsWith("g")) 2 else 1; this.id = id }
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java)
            .putExtra("chatInfo", info).putExtra("unReadCount", 0).putExtra("UserRole", role)
        // setup() creates, starts, resumes and shows the activity, so the screen is displayed when
        // open returns.
        screen = Robolectric.buildActivity(ChatActivity::class.java, intent).setup()
    }

    private val list get() = chat.mChatLayout.messageLayout

    private fun shown(text: String) = idleUntil { viewWithText(list, text) != null }

    /**
     * The !! throws if no view shows the text, so callers wait with shown first.
     */
    private fun holderOf(text: String) = list.findContainingViewHolder(viewWithText(list, text)!!) as MessageContentHolder

    private fun send(text: String) {
        chat.mChatLayout.inputLayout.inputText.setText(text)
        // Finds the send button by its visible label rather than by an id.
        viewWithText(chat.mChatLayout.inputLayout, "发送")!!.performClick()
    }

    /** Long-presses the row showing [text] and picks [item] (2 删除, 3 撤回) from its menu. */
    private fun pick(text: String, item: Int) {
        // Long-presses the content frame, then reads the popup menu Robolectric recorded last; the
        // menu must already exist when the next line runs.
        holderOf(text).msgContentFrame.performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the menu's click listener directly, since the shadow popup is never laid out to be
        // tapped.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
    }

    /** Leaves the chat and opens it again, the IM cloud kept as it is. */
    private fun reopen() {
        // Keeps the first intent, so the same chat, unread count and role open again.
        val intent = chat.intent
        close()
        screen = Robolectric.buildActivity(ChatActivity::class.java, intent).setup()
    }

    @Test
    fun openingAChatShowsItsHistoryAndMarksItRead() {
        open("t2001")
        shown("你好，我是你的班主任王老师，有学习问题随时找我。")
        shown("王老师好")
        // The conversation id is the chat id prefixed with c2c_ for one-to-one chats (group_ for
        // groups in later tests).
        idleUntil { imConversation("c2c_t2001").unreadCount == 0 }
    }

    @Test
    fun aSentTextIsShownAndReachesTheConversation() {
        open("t2001")
        shown("王老师好")
        send("老师，作业在哪里看？")
        shown("老师，作业在哪里看？")
        val last = imConversation("c2c_t2001").lastMessage
        assertEquals("老师，作业在哪里看？", last.textElem.text)
        // s1001 is the account the default number logs in as.
        assertEquals("s1001", last.sender)
    }

    @Test
    fun aMessageFromTheOtherSideAppears() {
        open("t2001")
        shown("王老师好")
        // The message comes through ImCloud, not the screen, so it must appear in the list without
        // any action on it; the send must return 0.
        assertEquals(0, ImCloud.sendText("t2001", "s1001", null, "作业在学习页的作业里"))
        shown("作业在学习页的作业里")
    }

    @Test
    fun revokingOwnNewMessageLeavesATip() {
        open("t2001")
        send("发错了")
        shown("发错了")
        // Item 3 is revoke, and a message sent a moment ago is still inside the two-minute window
        // that the refusal toast names.
        pick("发错了", 3)
        shown("你撤回了一条消息")
        // The tip must replace the revoked text: the text itself must be gone from the list.
        assertTrue(viewWithText(list, "发错了") == null)
    }

    @Test
    fun revokingAnOldMessageIsRefused() {
        open("t2001")
        shown("王老师好")
        // The history message is older than two minutes, so revoke is refused with a toast and the
        // row stays.
        pick("王老师好", 3)
        awaitToast("发送超过2分钟的消息不能撤回")
        assertTrue(viewWithText(list, "王老师好") != null)
    }

    @Test
    fun aDeletedMessageStaysDeletedAfterReopening() {
        open("t2001")
        shown("王老师好")
        // Item 2 deletes the message. Checking after reopen shows the deletion reached the stored
        // history, not only the list on screen.
        pick("王老师好", 2)
        reopen()
        shown("你好，我是你的班主任王老师，有学习问题随时找我。")
        assertTrue(viewWithText(list, "王老师好") == null)
    }

    @Test
    fun takingAPhotoAsksForTheCamera() {
        open("t2001")
        viewWithText(chat.mChatLayout.inputLayout, "+")!!.performClick()
        viewWithText(chat.mChatLayout.inputLayout, "拍照")!!.performClick()
        // The test requires that CAMERA alone, and no other permission, was requested.
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(chat).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun aMutedStudentIsToldWhenSendingInTheGroup() {
        open("g11")
        shown("收到")
        // t2001 mutes s1001 in g11 with a value of 600; the next send from the screen must be
        // refused with the muted toast.
        ImCloud.muteGroupMember("g11", "s1001", 600, "t2001")
        send("老师好")
        awaitToast("您已被管理员禁言")
    }

    @Test
    fun typingAtPicksAGroupMemberToMention() {
        open("g11")
        shown("收到")
        // Appending a lone @ in a group input starts the member picker for a result.
        chat.mChatLayout.inputLayout.inputText.append("@")
        val pick = shadowOf(chat).nextStartedActivityForResult
        assertEquals(SelectedGroupMemberActivity::class.java.name, pick.intent.component!!.className)

        val picker = Robolectric.buildActivity(SelectedGroupMemberActivity::class.java, pick.intent).setup().get()
        val members = picker.findViewById<View>(R.id.group_create_member_list)
        idleUntil { viewWithText(members, "王老师") != null }
        assertTrue(viewWithText(members, "林小满") == null)
        viewWithText(members, "王老师")!!.performClick()
        // The picker ends with result code 3. Robolectric does not pass results between
        // activities, so the test feeds the picker's result to the chat itself.
        assertEquals(3, shadowOf(picker).resultCode)
        shadowOf(chat).receiveResult(pick.intent, 3, shadowOf(picker).resultIntent)

        // The pick inserts the member's name after @, followed by a space.
        assertEquals("@王老师 ", chat.mChatLayout.inputLayout.inputText.text.toString())
        send(chat.mChatLayout.inputLayout.inputText.text.toString())
        idleUntil { imConversation("group_g11").lastMessage.sender == "s1001" }
        // The mention travels in the message's at-list as the member's account id (t2001), not as
        // the display name.
        assertEquals(listOf("t2001"), imConversation("group_g11").lastMessage.groupAtUserList)
    }

    @Test
    fun aLinkInATeachersMessageOpensTheWebPage() {
        open("g21")
        val text = "本周课程安排见 https://example.com/schedule"
        shown(text)
        val view = viewWithText(list, text) as TextView
        (view.text as Spanned).getSpans(0, view.text.length, ClickableSpan::class.java).single().onClick(view)
        val web = shadowOf(chat).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        // The web page receives only the link as its url extra, without the text around it.
        assertEquals("https://example.com/schedule", web.getStringExtra("url"))
    }

    @Test
    fun aTeacherTapsAStudentsAvatarToSeeTheStudent() {
        // This number logs in the teacher account t2001 in role 2.
        open("g11", "13900139001", 2)
        shown("收到")
        holderOf("收到").leftUserIcon.performClick()
        val info = shadowOf(chat).nextStartedActivity
        assertEquals(ImStudentInfoActivity::class.java.name, info.component!!.className)
        // The student id and the group id travel as separate extras, and the viewer's role is
        // passed on.
        assertEquals(listOf("s1002", "g11"), listOf(info.getStringExtra("Student"), info.getStringExtra("GroupId")))
        assertEquals(2, info.getIntExtra("UserRole", -1))
    }

    @Test
    fun aTeachersGroupMessageIsSentAndShown() {
        open("g11", "13900139001", 2)
        shown("收到")
        send("明早七点晨读")
        shown("明早七点晨读")
        idleUntil { imConversation("group_g11").lastMessage.sender == "t2001" }
    }

    @Test
    fun aStudentTappingAClassmatesAvatarOpensNothing() {
        open("g11")
        shown("收到")
        holderOf("收到").leftUserIcon.performClick()
        // In role 1 the avatar tap starts no activity at all.
        assertEquals(null, shadowOf(chat).nextStartedActivity)
    }

    @Test
    fun tappingAnFaqQuestionSendsIt() {
        open("k3001")
        shown("您好，看点客服为您服务，请问有什么可以帮您？")
        viewWithText(list, "如何下载课程资料？")!!.performClick()
        // textElem?. allows a last message without text while the condition is being waited on.
        idleUntil { imConversation("c2c_k3001").lastMessage.textElem?.text == "如何下载课程资料？" }
        assertEquals("s1001", imConversation("c2c_k3001").lastMessage.sender)
    }

    @Test
    fun theCustomerServiceGreetingShowsOnce() {
        val greeting = "您好，看点客服为您服务，请问有什么可以帮您？"
        open("k3001", "13800138002")
        shown(greeting)
        reopen()
        shown(greeting)
        // After two openings the greeting must appear once, not once per opening.
        assertEquals(1, texts(list).count { it == greeting })
    }

    @Test
    fun aFileDownloadsOnceIntoItsOwnRowAndAFailedOneCanBeRetried() {
        open("t2001")
        shown("王老师好")
        val dir = RuntimeEnvironment.getApplication().cacheDir
        val src = File(dir, "plan.pdf").apply { writeText("plan") }
        // Builds a file message not yet downloaded, whose download target is got-<name> in the
        // cache dir; from is the source path, and null makes the download fail.
        fun file(name: String, from: String?) = MessageInfo().apply {
            id = name; msgType = MessageInfo.MSG_TYPE_FILE; status = MessageInfo.MSG_STATUS_UN_DOWNLOAD; fromUser = "t2001"
            dataPath = File(dir, "got-$name").path
            timMessage = V2TIMManager.getMessageManager().createFileMessage(from, name)
        }
        // Twenty failing rows come before a.pdf, so a.pdf sits far enough down that scrolling up
        // recycles its row for another message.
        val gone = (1..20).map { file("f$it.pdf", null) } // their files are gone: downloads fail
        (list.adapter as MessageListAdapter).setDataSource(ChatProvider().apply { addMessageList(gone + file("a.pdf", src.path), false) })
        fun status(row: View) = row.findViewById<TextView>(R.id.file_status_tv).text.toString()
        // Rebinds every row, then reads the status from the row now showing name, so the value
        // comes from the message rather than from a leftover view.
        fun redrawn(name: String): String { list.adapter!!.notifyDataSetChanged(); shown(name); return status(rowWithText(list, name)!!) }
        shown("a.pdf")

        holderOf("f20.pdf").msgContentFrame.performClick()
        // A failed download must fall back to the 未下载 label and keep it after rebinding.
        idleUntil { status(rowWithText(list, "f20.pdf")!!) == "未下载" }
        assertEquals("未下载", redrawn("f20.pdf"))

        val row = holderOf("a.pdf")
        row.msgContentFrame.performClick()
        // The source is deleted after the first click, so only the download already under way can
        // end as 已下载; a second one started by the next click would fail.
        src.delete()
        row.msgContentFrame.performClick() // still downloading: no second download
        list.scrollBy(0, -5000) // the row is recycled for an earlier message before the download ends
        // The recycled view no longer shows a.pdf, so the result of a.pdf's download must not be
        // written onto it.
        assertTrue(viewWithText(row.itemView, "a.pdf") == null)
        shadowOf(Looper.getMainLooper()).idle()
        // The recycled row shows the state of the earlier message now bound to it, not a.pdf's
        // finished download.
        assertEquals("未下载", status(row.itemView))
        // Scrolls back down so a.pdf is bound to a row again, and its own row must show the
        // finished download.
        list.scrollToPosition(21)
        assertEquals("已下载", redrawn("a.pdf"))
    }
}
