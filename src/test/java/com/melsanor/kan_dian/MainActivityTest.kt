/*
 * Checks MainActivity after a seed-user login done by MainArea.logIn before each test: tab
 * selection, the home camps and banners, and the shortcuts. start builds the screen and then
 * drains the started-activity queue, so MainArea.started and startedClasses only report starts the
 * test itself causes. tab reads the current page of the navigation bar's pager. Every test must
 * call start, because close uses the lateinit controller.
 */
package com.melsanor.kan_dian

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.bgabanner.BGABanner
import com.melsanor.comm_core.web.WebViewActivity
import com.melsanor.comm_core.weight.navigation.CommNavigationBarView
import com.melsanor.kan_dian.MainArea.has
import com.melsanor.kan_dian.MainArea.tapRow
import com.melsanor.kan_dian.MainArea.withText
import com.melsanor.kan_dian.ui.home.activity.XunLianYingClassActivity
import com.melsanor.kan_dian.ui.home.fragment.XunLianYingClassFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Set only by start; if a test skips start, close throws on this uninitialized property.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()
    /**
     * The selected tab is the current item of the pager inside the navigation bar.
     */
    private val tab get() = main.findViewById<CommNavigationBarView>(R.id.main_cnb).getmViewPager().currentItem

    @Before
    fun logIn() {
        MainArea.logIn()
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    private fun start(intent: Intent = Intent()) {
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // Discards any starts that happened during setup.
        MainArea.started()
    }

    @Test
    fun defaultTabIndexOpensThatTabAndTheTabsSwitchPages() {
        start(Intent().putExtra(MainActivity.DefaultTabIndex, 3))
        assertEquals(3, tab)
        // The page for tab 3 is ready once the user's name from the server appears in it.
        idleUntil { main.window.decorView.has("林小满") }

        val bar = main.findViewById<CommNavigationBarView>(R.id.main_cnb).let { it.getChildAt(it.childCount - 1) } // the tab row
        (bar.withText("学习")!!.parent as View).performClick()
        assertEquals(1, tab)

        // a push opens the app again on the message tab, which clears its dot
        val dot = ((bar.withText("消息")!!.parent as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(1)
        // Sets the dot on tab 2 so the test can check that the new intent clears it.
        main.findViewById<CommNavigationBarView>(R.id.main_cnb).setHintPoint(2, true)
        // Delivers a new intent to the screen that is already running, the way a push reopens the
        // app.
        controller.newIntent(Intent().putExtra(MainActivity.DefaultTabIndex, 2))
        assertEquals(2, tab)
        assertEquals(View.GONE, dot.visibility)
    }

    @Test
    fun homeShowsTheServersCampsAndBannersAndOpensACamp() {
        start()
        val camps = main.findViewById<RecyclerView>(R.id.mRvFreeCursor)
        // Waits until the server's two camps reach the adapter; the row texts are bound in a later
        // frame.
        idleUntil { camps.adapter!!.itemCount == 2 }
        val banner = main.findViewById<BGABanner>(R.id.mBanner)
        assertEquals(2, banner.itemCount)
        idleUntil { camps.has("21天英语晨读营") && camps.has("考研数学冲刺营") }

        camps.tapRow("考研数学冲刺营")
        // started() drains the queue, so exactly one start, of the camp screen, must have
        // happened.
        assertEquals(listOf(XunLianYingClassActivity::class.java.name), MainArea.startedClasses())
        // The tapped camp's ids are read back from static fields on the fragment.
        assertEquals("2" to "12", XunLianYingClassFragment.campId to XunLianYingClassFragment.termId)
        assertEquals(1, XunLianYingClassFragment.standalone)
    }

    @Test
    fun bannersOpenTheirCampOrPage() {
        start()
        val banner = main.findViewById<BGABanner>(R.id.mBanner)
        idleUntil { banner.itemCount == 2 }

        tapPage(banner, 0)
        assertEquals(listOf(XunLianYingClassActivity::class.java.name), MainArea.startedClasses())
        assertEquals("1" to "11", XunLianYingClassFragment.campId to XunLianYingClassFragment.termId)

        tapPage(banner, 1)
        // single() fails if the banner started more than one screen or none.
        val page = MainArea.started().single()
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // The page address is the server's base URL plus the banner's relative path.
        assertEquals(TestServer.server.baseUrl() + "files/intro.html", page.getStringExtra("url"))
    }

    /** Shows banner [i] and taps the page on screen. */
    private fun tapPage(banner: BGABanner, i: Int) {
        banner.currentItem = i
        idleUntil { banner.currentItem == i }
        val pager = banner.viewPager
        (0 until pager.childCount).map(pager::getChildAt).single { it.left == pager.scrollX }.performClick()
    }

    @Test
    fun shortcutsSwitchToStudyAndTeachers() {
        start()
        main.findViewById<View>(R.id.mTvStudyPlan).performClick()
        assertEquals(1, tab)
        main.findViewById<View>(R.id.mTvMyTeachers).performClick()
        assertEquals(2, tab)
        // The shortcuts only switch tabs, so no activity may be started.
        assertTrue(MainArea.started().isEmpty())
    }
}
