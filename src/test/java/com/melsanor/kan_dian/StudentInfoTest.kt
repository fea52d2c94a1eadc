/*
 * Opens ImStudentInfoActivity for a logged-in staff account and drives its remark, mute and
 * kick-out actions. It checks the screen, the TestServer state and what ImCloud.sendText then
 * returns for the student. The Rx computation scheduler is replaced with a TestScheduler before
 * each test and reset after it, so clicks are spaced by moving that clock instead of waiting.
 */
package com.melsanor.kan_dian

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Layer
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonPrimitive
import com.melsanor.kan_dian.ui.im.ImStudentInfoActivity
import com.tencent.imsdk.v2.ImCloud
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

/** ImStudentInfoActivity as ChatActivity opens it (enterStudentInfoAct's extras), for staff accounts. */
@RunWith(RobolectricTestRunner::class)
class StudentInfoTest {
    /**
     * Set by open(); text() and tap() need open() to have run first.
     */
    private lateinit var screen: ImStudentInfoActivity
    /** The computation scheduler, so that a second tap can come after the one-second click throttle. */
    private val clock = TestScheduler()

    @Before
    fun useClock() {
        // Set before any screen is built, so a throttle created during setup already uses the
        // clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    @After
    fun resetRx() = RxJavaPlugins.reset()

    /**
     * group is null for a one-to-one chat, which leaves the group actions hidden.
     */
    private fun open(tel: String, student: String, group: String?, role: Int) {
        imLogin(tel)
        val intent = Intent(RuntimeEnvironment.getApplication(), ImStudentInfoActivity::class.java)
            .putExtra("Student", student).putExtra("GroupId", group).putExtra("UserRole", role)
        screen = Robolectric.buildActivity(ImStudentInfoActivity::class.java, intent).setup().get()
        idleUntil { text(R.id.mTvName).isNotEmpty() }
    }

    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()

    private fun tap(id: Int) {
        // Moves the clock one second before each click, so no click lands inside the throttle
        // window of the click before it.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        screen.findViewById<View>(id).performClick()
    }

    /**
     * single() fails unless exactly one group has that groupId.
     */
    private fun group(id: String) = TestServer.server.state().getAsJsonArray("groups").map { it.asJsonObject }.single { it["groupId"].asString == id }

    @Test
    fun customerServiceSeesTheStudentAndSavesARemark() {
        open("13900139002", "s1001", null, 3)
        assertEquals("林小满", text(R.id.mTvName))
        assertEquals("启明学员ID：KD1001", text(R.id.mTvStudentUid))
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.mRvJoinCourseList).adapter!!.itemCount)
        // opened from a one-to-one chat: no group to mute or remove from
        assertEquals(View.GONE, screen.findViewById<Layer>(R.id.layerShowKickOut).visibility)
        assertEquals(View.GONE, screen.findViewById<Layer>(R.id.layerShowBanned).visibility)

        val remark = screen.findViewById<EditText>(R.id.mEtRemark)
        assertFalse(remark.isEnabled)
        // The first tap switches the button to 保存; the second sends the remark and switches it
        // back.
        tap(R.id.mTvEditRemark)
        assertEquals("保存", text(R.id.mTvEditRemark))
        remark.setText("重点跟进")
        tap(R.id.mTvEditRemark)
        awaitToast("修改成功")
        assertEquals("编辑", text(R.id.mTvEditRemark))
        assertFalse(remark.isEnabled)
        // The saved remark reaches the server's user with userId 1001.
        val user = TestServer.server.state().getAsJsonArray("users").map { it.asJsonObject }.single { it["userId"].asInt == 1001 }
        assertEquals("重点跟进", user["remark"].asString)
    }

    @Test
    fun aTeacherMutesAndUnmutesAGroupMember() {
        open("13900139001", "s1002", "g11", 2)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.mTvEditRemark).visibility)
        assertEquals("禁言", text(R.id.mTvBanned))

        tap(R.id.mTvBanned)
        awaitToast("已禁言")
        assertEquals("取消禁言", text(R.id.mTvBanned))
        // Muting adds the student to the group's forbid list. ImCloud.sendText then returns 10017
        // for that student, and 0 once the mute is lifted.
        assertTrue(group("g11").getAsJsonArray("forbid").contains(JsonPrimitive("s1002")))
        assertEquals(10017, ImCloud.sendText("s1002", null, "g11", "我想说话"))

        tap(R.id.mTvBanned)
        awaitToast("已取消禁言")
        assertEquals("禁言", text(R.id.mTvBanned))
        assertEquals(0, ImCloud.sendText("s1002", null, "g11", "我想说话"))
    }

    @Test
    fun aTeacherRemovesAMemberAfterConfirming() {
        open("13900139001", "s1003", "g21", 2)
        tap(R.id.mTvKickOut)
        // The confirmation is the fragment tagged "kickOutGroupMember"; tapping its tv_right
        // confirms.
        val dialog = screen.supportFragmentManager.findFragmentByTag("kickOutGroupMember")!!
        assertEquals("是否将该学员踢出群聊", dialog.requireView().findViewById<TextView>(R.id.tv_content).text.toString())
        dialog.requireView().findViewById<View>(R.id.tv_right).performClick()

        // On success the screen finishes and the student leaves the group's members, after which
        // sendText returns 10007.
        idleUntil { screen.isFinishing }
        awaitToast("已成功踢出群聊")
        assertFalse(group("g21").getAsJsonArray("members").contains(JsonPrimitive("s1003")))
        assertEquals(10007, ImCloud.sendText("s1003", null, "g21", "还能发吗"))
    }
}
