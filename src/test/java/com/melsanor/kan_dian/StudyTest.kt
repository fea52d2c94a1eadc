/*
 * Covers MainArea's study tab and the camp, series, ranking and calendar screens reached from it.
 * HomeFragment holds one child page, chosen by the account's courses. Accounts log in through
 * MainArea or QbankSupport, and started activities and toasts are read through MainArea. Several
 * screens take their ids from static fields of their fragments, which the tests set before opening
 * them. Every activity opened through open() is torn down after the test.
 */
package com.melsanor.kan_dian

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.bingoogolapple.bgabanner.BGABanner
import com.melsanor.kan_dian.MainArea.has
import com.melsanor.kan_dian.MainArea.tapRow
import com.melsanor.kan_dian.ui.HomeFragment
import com.melsanor.kan_dian.ui.home.activity.MoreClassBigCalendarActivity
import com.melsanor.kan_dian.ui.home.activity.RankingListActivity
import com.melsanor.kan_dian.ui.home.activity.SysMsgActivity
import com.melsanor.kan_dian.ui.home.activity.XiLieKeClassActivity
import com.melsanor.kan_dian.ui.home.activity.XunLianYingClassActivity
import com.melsanor.kan_dian.ui.home.adapter.XiLieKeAdapter
import com.melsanor.kan_dian.ui.home.bean.XiLieKeClassBean
import com.melsanor.kan_dian.ui.home.fragment.MoreClassBigCalendarFragment
import com.melsanor.kan_dian.ui.home.fragment.MoreClassHomeFragment
import com.melsanor.kan_dian.ui.home.fragment.NoClassHomeFragment
import com.melsanor.kan_dian.ui.home.fragment.XiLieKeClassFragment
import com.melsanor.kan_dian.ui.home.fragment.XunLianYingClassFragment
import com.melsanor.kan_dian.ui.home.view.HomeNoClassDialog
import com.melsanor.kan_dian.ui.home.view.MoreClassHeadView
import com.melsanor.kan_dian.ui.home.view.XLKStatusView
import com.melsanor.kan_dian.ui.home.view.XiLieKeClassHeadView
import com.melsanor.kan_dian.ui.live.VideoPlayActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.LocalDate

/** The study tab (HomeFragment) and the course screens it leads to. A tall screen shows whole lists. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class StudyTest {
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @After
    fun close() = opened.forEach { it.pause().stop().destroy() }

    private fun <A : Activity> open(type: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()

    /**
     * Opens MainActivity on tab index 1. HomeFragment then adds its child page, and single()
     * checks there is exactly one.
     */
    private fun studyTab(): Pair<MainActivity, Fragment> {
        val main = open(MainActivity::class.java, Intent().putExtra(MainActivity.DefaultTabIndex, 1))
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        idleUntil { home.childFragmentManager.fragments.isNotEmpty() }
        return main to home.childFragmentManager.fragments.single()
    }

    /**
     * A message for that user without a "read" key counts as unread; the count is taken under the
     * server lock.
     */
    private fun unread(userId: Int) = synchronized(TestServer.server) {
        TestServer.server.state().getAsJsonArray("messages").map { it.asJsonObject }
            .count { it["userId"].asInt == userId && !it.has("read") }
    }

    @Test
    fun severalCoursesShowTheCourseListAndOpenTheSeries() {
        MainArea.logIn()
        val (main, page) = studyTab()
        assertTrue(page is MoreClassHomeFragment)
        idleUntil { page.requireView().has("21天英语晨读营 第3期") && page.requireView().has("考研政治系列课 2025春季班") }
        // the timed refresh of the week marks each day of this month that has lessons
        val week = (page as MoreClassHomeFragment).headView.list
        val head = MoreClassHeadView(main).apply { setData(week, true) }
        for (day in week.filter { it.num > 0 && it.date.startsWith(LocalDate.now().toString().take(8)) })
            assertTrue(day.date, head.findViewById<View>(R.id.cv_calendarview).findViewWithTag<TextView>(day.date.takeLast(2).toInt()).text.contains("•"))
        val badge = main.findViewById<TextView>(R.id.tv_msg_count)
        // The badge shows the server's unread count for user 1001, and opening the messages hides
        // it.
        assertEquals(unread(1001).toString(), badge.text.toString())
        MainArea.started()
        main.findViewById<View>(R.id.rl_message).performClick()
        assertEquals(listOf(SysMsgActivity::class.java.name), MainArea.startedClasses())
        assertFalse(badge.isShown)

        page.requireView().tapRow("考研政治系列课 2025春季班")
        assertEquals(listOf(XiLieKeClassActivity::class.java.name), MainArea.startedClasses())
        // The series receives its batch id and standalone flag through XiLieKeClassFragment's
        // static fields.
        assertEquals("21" to 1, XiLieKeClassFragment.batchId to XiLieKeClassFragment.standalone)
    }

    @Test
    fun oneCampShowsThatCampInTheTab() {
        MainArea.logIn("13800138001")
        val (_, page) = studyTab()
        // With one camp only, the tab shows XunLianYingClassFragment, with camp 1 and term 11 in
        // its static fields.
        assertTrue(page is XunLianYingClassFragment)
        assertEquals("1" to "11", XunLianYingClassFragment.campId to XunLianYingClassFragment.termId)
        idleUntil { page.requireView().has("Day1 晨读方法与音标") }
    }

    @Test
    fun noCourseShowsTheGuideBanners() {
        MainArea.logInNewUser("13700000001")
        val (_, page) = studyTab()
        // With no course at all, the tab shows the guide page with two banner items.
        assertTrue(page is NoClassHomeFragment)
        val banner = page.requireView().findViewById<BGABanner>(R.id.banner_guide_content)
        idleUntil { banner.itemCount == 2 }

        // the code picture cannot be saved where the folder's name is taken by a file
        val taken = File(Environment.getExternalStorageDirectory(), "melsanor").apply { parentFile!!.mkdirs(); writeText("") }
        page.requireView().findViewById<View>(R.id.iv_home_noclass_bg).performClick()
        idleUntil { page.childFragmentManager.fragments.any { it is HomeNoClassDialog && it.view != null } }
        page.childFragmentManager.fragments.single { it is HomeNoClassDialog }.requireView().findViewById<View>(R.id.tv_save).performClick()
        taken.delete()
        assertEquals("保存失败", MainArea.toast())
    }

    @Test
    fun statusViewsAndTheSeriesHeaderTakeMissingParts() {
        val over = XLKStatusView(RuntimeEnvironment.getApplication()).apply { setStatus(XLKStatusView.XILIEKE_TODAY, 3) }
        over.animController(true)
        // Only checks that animating and drawing at 200 x 40 px do not throw.
        over.draw(Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888))) // no icon to turn
        // With null data, the header hides the homework button.
        val head = XiLieKeClassHeadView(RuntimeEnvironment.getApplication()).apply { setData(null, {}) }
        assertEquals(View.GONE, head.findViewById<View>(R.id.tv_do_homework).visibility)
    }

    @Test
    fun campLessonsPlayOnlyWhenStartedAndNotOver() {
        MainArea.logIn("13800138001")
        // These static fields are read by the camp fragment, so they must be set before the
        // activity is opened.
        XunLianYingClassFragment.campId = "1"; XunLianYingClassFragment.termId = "11"; XunLianYingClassFragment.standalone = 1
        val camp = open(XunLianYingClassActivity::class.java).window.decorView
        idleUntil { camp.has("Day5 写作模板晨读") }
        assertTrue(camp.has("21天英语晨读营 第3期"))
        MainArea.started()

        // Each lesson answers a tap by its time. A future lesson toasts 直播未开始, and a past one
        // without a replay toasts 直播已结束 and starts nothing. Day1, which has a replay, starts
        // VideoPlayActivity.
        camp.tapRow("Day5 写作模板晨读") // tomorrow
        assertEquals("直播未开始", MainArea.toast())
        camp.tapRow("Day2 高频词汇晨读") // over, no replay
        assertEquals("直播已结束", MainArea.toast())
        assertTrue(MainArea.started().isEmpty())
        camp.tapRow("Day1 晨读方法与音标") // replay
        assertEquals(listOf(VideoPlayActivity::class.java.name), MainArea.startedClasses())
        // The course id and type reach VideoPlayActivity through its static fields.
        assertEquals("101" to "1", VideoPlayActivity.COURSEID to VideoPlayActivity.TYPE)
    }

    @Test
    fun rankingListsTheCampsStudentsByWatchTime() {
        MainArea.logIn("13800138001")
        // The first account's 30000 on course 101 puts it in first place, shown as "500", a factor
        // of 60. The default account then logs in and finds itself in tv_self_name.
        MainArea.watched(101, 30000)
        MainArea.logIn()
        XunLianYingClassFragment.campId = "1"; XunLianYingClassFragment.termId = "11"; XunLianYingClassFragment.standalone = 1
        val camp = open(XunLianYingClassActivity::class.java)
        idleUntil { camp.window.decorView.has("Day1 晨读方法与音标") }
        MainArea.started()
        camp.findViewById<View>(R.id.ll_rank).performClick()
        assertEquals(listOf(RankingListActivity::class.java.name), MainArea.startedClasses())

        val rank = open(RankingListActivity::class.java)
        val no1 = rank.findViewById<TextView>(R.id.tv_no1_name)
        idleUntil { no1.text == "周子航" }
        assertEquals("500", rank.findViewById<TextView>(R.id.tv_no1_min).text)
        assertEquals("林小满", rank.findViewById<TextView>(R.id.tv_self_name).text)
    }

    @Test
    fun seriesListsItsChaptersAndFiltersUnfinishedHomework() {
        // QbankSupport.logIn installs the counting schedule handler that settle() below relies on.
        QbankSupport.logIn("13800138000")
        XiLieKeClassFragment.batchId = "21"; XiLieKeClassFragment.standalone = 1
        val series = open(XiLieKeClassActivity::class.java).window.decorView
        idleUntil { series.has("第一章 马克思主义基本原理") && series.has("第二章 毛泽东思想概论") }
        series.tapRow("第一章 马克思主义基本原理")
        idleUntil { series.has("第一讲 唯物论") && series.has("第二讲 辩证法") }

        series.findViewById<View>(R.id.mLayoutJoinStatus).performClick()
        // The join-status button shows a PopupWindow whose content is the filter RadioGroup.
        val filter = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as RadioGroup
        filter.check(R.id.mRbWorkNotFinish)
        idleUntil { series.has("作业未完成") && !series.has("第一讲 唯物论") }
        QbankSupport.settle() // the filter's RadioGroup.check reports three times: three reloads
        series.tapRow("第一章 马克思主义基本原理")
        idleUntil { series.has("第一讲 唯物论") }
        assertFalse(series.has("第二讲 辩证法")) // no homework
    }

    @Test
    fun aSeriesUnitWithoutLessonsAddsNoRow() {
        // A unit built with only a name and no lessons; setDataFromNet adds no row for it.
        val units = XiLieKeAdapter().apply { setDataFromNet(listOf(XiLieKeClassBean.BatchBean.ListBean("第三章")), true) }
        assertEquals(0, units.data.size)
    }

    @Test
    fun monthCalendarShowsTodaysLessonsAndThoseOfATappedDay() {
        MainArea.logIn()
        val screen = open(MoreClassBigCalendarActivity::class.java)
        val calendar = screen.window.decorView
        idleUntil { calendar.has("Day4 阅读理解精读") && calendar.has("第三讲 毛泽东思想的形成") }

        // a day of this month next to today: yesterday has Day3, tomorrow Day5
        val today = LocalDate.now()
        // On the 15th this taps tag 14 and expects Day3. On the 1st there is no earlier day this
        // month, so it taps 2 and expects Day5.
        val (day, lesson) = if (today.dayOfMonth > 1) today.dayOfMonth - 1 to "Day3 长难句拆解" else 2 to "Day5 写作模板晨读"
        calendar.findViewById<View>(R.id.cv_calendarview).findViewWithTag<View>(day).performClick()
        idleUntil { calendar.has(lesson) }
        assertFalse(calendar.has("Day4 阅读理解精读"))

        // a month list that leaves a day out: that day shows no lessons
        screen.supportFragmentManager.fragments.filterIsInstance<MoreClassBigCalendarFragment>().single().list.removeAll { it.day == "${today.dayOfMonth}" }
        calendar.findViewById<View>(R.id.cv_calendarview).findViewWithTag<View>(today.dayOfMonth).performClick()
        idleUntil { calendar.has("当天暂无课程") && !calendar.has(lesson) }
    }
}
