/*
 * Tests the screens under 我的. Each test opens one activity to the resumed state with open and logs
 * out afterwards. dialog waits for the screen's DialogFragment and returns its view. pages returns
 * the views of the KTLazyFragment pages in fragment-manager order, so tests destructure them as
 * tabs. MainArea and LiveKit set up server data and record started activities, and a few tests
 * read the SharedPreferences, the registered receivers or TestServer state directly.
 */
package com.melsanor.kan_dian

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SPUtils
import com.melsanor.helper.LoginInOutHelper
import com.melsanor.helper.LoginUserInfoHelper
import com.melsanor.kan_dian.MainArea.has
import com.melsanor.kan_dian.MainArea.tapRow
import com.melsanor.kan_dian.MainArea.withText
import com.melsanor.kan_dian.api.Constant
import com.melsanor.kan_dian.base.KTLazyFragment
import com.melsanor.kan_dian.ui.home.activity.H5PayActivity
import com.melsanor.kan_dian.ui.live.VideoPlayActivity
import com.melsanor.kan_dian.ui.login.LoginActivity
import com.melsanor.kan_dian.ui.my.AboutActivity
import com.melsanor.kan_dian.ui.my.CouponActivity
import com.melsanor.kan_dian.ui.my.MyOrderListActivity
import com.melsanor.kan_dian.ui.my.SettingActivity
import com.melsanor.kan_dian.ui.my.UpdataInfoActivity
import com.melsanor.kan_dian.ui.my.WatchHistoryActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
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
import java.io.File

/** The screens of 我的: orders, settings, about and update, coupons, watch history, profile. */
@RunWith(RobolectricTestRunner::class)
class MyScreensTest {
    @After
    fun logOut() = LoginInOutHelper.onLoginOut()

    /**
     * buildActivity(...).setup() takes the activity through create, start and resume.
     */
    private fun <A : Activity> open(type: Class<A>): A = Robolectric.buildActivity(type).setup().get()

    /** The view of the dialog that the screen shows. */
    private fun FragmentActivity.dialog(): View {
        // requireView would throw before the dialog's view exists, hence the wait.
        idleUntil { supportFragmentManager.fragments.any { it is DialogFragment && it.view != null } }
        return supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().requireView()
    }

    /**
     * The pages are destructured in this order, for example all, paid and to pay.
     */
    private fun pages(screen: FragmentActivity) = screen.supportFragmentManager.fragments.filterIsInstance<KTLazyFragment>().map { it.requireView() }

    @Test
    fun ordersAreListedByStateAndAnUnpaidOneOpensItsCashier() {
        MainArea.logIn("13800138001")
        // An unpaid deposit order for course 101 is created on the server, and its expected row
        // text is built from its order_id.
        val unpaid = "订单编号：" + LiveKit.api("training-order/create-deposit", "courseId" to 101)["order"].asJsonObject["order_id"].asString
        val screen = open(MyOrderListActivity::class.java)
        val (all, paid, toPay) = pages(screen)
        idleUntil { all.has(unpaid) && all.has("订单编号：KD202401003") && paid.has("已支付") && toPay.has("去支付") }
        // This searches the view tree depth first and returns the first LinePagerIndicator found.
        fun line(v: View): LinePagerIndicator? = v as? LinePagerIndicator ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { line(g.getChildAt(it)) } }
        var width = 0f // the tab's underline is a short bar of 20dp
        // The Canvas records the width of the rounded rectangle drawn last, which is the
        // underline.
        line(screen.findViewById(R.id.mi_my_order))!!.draw(object : Canvas() {
            override fun drawRoundRect(r: RectF, rx: Float, ry: Float, paint: Paint) { width = r.width() }
        })
        // 20dp times the density, within 1px; at density 2 that is 40f.
        assertEquals(20 * screen.resources.displayMetrics.density, width, 1f)
        assertFalse(paid.has(unpaid))
        assertFalse(toPay.has("订单编号：KD202401003"))
        // Earlier starts are drained before the tap.
        MainArea.started()

        toPay.tapRow(unpaid)
        assertEquals(listOf(H5PayActivity::class.java.name), MainArea.startedClasses())
    }

    @Test
    fun settingsClearTheCacheKeepTheBackgroundPlaySwitchAndLogOut() {
        MainArea.logIn()
        // 3 × 1048576 bytes is 3 MiB, which the screen shows as "3.0M".
        File(RuntimeEnvironment.getApplication().cacheDir, "old.bin").writeBytes(ByteArray(3 * 1048576))
        val screen = open(SettingActivity::class.java)
        val cache = screen.findViewById<TextView>(R.id.tv_setting_cache)
        assertEquals("3.0M", cache.text)
        screen.findViewById<View>(R.id.tv_setting_qchc).performClick()
        // tv_left confirms in this dialog.
        screen.dialog().findViewById<View>(R.id.tv_left).performClick()
        idleUntil { cache.text == "0.0M" }

        screen.findViewById<View>(R.id.tv_setting_video).performClick()
        // The default of true means that false can only come from a stored value.
        assertFalse(SPUtils.getInstance().getBoolean(Constant.BACKPLAY, true))
        // A second SettingActivity tapped again flips the stored value back.
        open(SettingActivity::class.java).findViewById<View>(R.id.tv_setting_video).performClick()
        assertTrue(SPUtils.getInstance().getBoolean(Constant.BACKPLAY, true))

        MainArea.started()
        screen.findViewById<View>(R.id.tv_setting_logout).performClick()
        screen.dialog().findViewById<View>(R.id.tv_left).performClick()
        // Logging out is confirmed through the same dialog and finishes asynchronously.
        idleUntil { !LoginUserInfoHelper.isLogin() }
        assertEquals(listOf(LoginActivity::class.java.name), MainArea.startedClasses())
    }

    @Test
    fun aboutShowsTheVersionAndTheUpdateIsDownloadedAndInstalled() {
        val screen = open(AboutActivity::class.java)
        assertEquals("2.2.7", screen.findViewById<TextView>(R.id.tv_about_v_content).text)
        // The new-version marker appears once the update check returns.
        idleUntil { screen.findViewById<View>(R.id.iv_about_new_v).isShown }
        screen.findViewById<View>(R.id.tv_about_v_update).performClick()
        val dialog = screen.dialog()
        assertEquals("看点 2.3.0", dialog.findViewById<TextView>(R.id.tv_app_updata_v).text)
        // the download's broadcasts are taken from this app only
        val aria = shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers.single { it.intentFilter.hasAction("ARIA_TASK_INFO_ACTION") }
        // The Aria receiver has to be registered with RECEIVER_NOT_EXPORTED.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, aria.flags and Context.RECEIVER_NOT_EXPORTED)
        idleUntil { dialog.width > 0 }
        // The dialog keeps its layout's 280dp width once it is laid out.
        assertEquals((280 * screen.resources.displayMetrics.density).toInt(), dialog.width) // the layout's width
        MainArea.started()

        dialog.findViewById<View>(R.id.tv_updata_now).performClick()
        lateinit var install: List<Intent>
        // The test waits until the download ends and the install intent has started.
        idleUntil(30) { MainArea.started().also { install = it }.isNotEmpty() }
        // The intent is typed as an Android package archive and its data goes through the app's
        // FileProvider authority.
        assertEquals("application/vnd.android.package-archive", install.single().type)
        assertEquals("com.melsanor.kandian.utilcode.fileprovider", install.single().data!!.authority)
        // The dialog closes once installation starts.
        idleUntil { screen.supportFragmentManager.fragments.none { it is DialogFragment } }
    }

    @Test
    fun couponsAreListedByStateAsVouchers() {
        MainArea.logIn()
        val screen = open(CouponActivity::class.java)
        // The pages are all, active and used, in that order.
        val (all, active, used) = pages(screen)
        idleUntil { all.has("优惠码：CP10010002") && all.has("优惠码：CP10010003") }
        assertTrue(all.has("代金券"))
        // Each page fills only after it is switched to.
        screen.findViewById<ViewPager>(R.id.vp_coupon).currentItem = 1
        idleUntil { active.has("优惠码：CP10010001") && active.has("优惠码：CP10010003") }
        // CP10010002 is only in the used list.
        assertFalse(active.has("优惠码：CP10010002"))
        screen.findViewById<ViewPager>(R.id.vp_coupon).currentItem = 2
        idleUntil { used.has("优惠码：CP10010002") }
        assertFalse(used.has("优惠码：CP10010001"))
    }

    @Test
    fun watchHistoryShowsWhereAReplayWasLeftAndOpensTheLesson() {
        // A new user has no earlier history.
        MainArea.logInNewUser("13700000131")
        // 3725 s is 1 h 2 min 5 s, shown as 01:02:05.
        MainArea.watched(101, 3725)
        MainArea.watched(105, 60, isLive = "1")
        val list = open(WatchHistoryActivity::class.java).findViewById<View>(R.id.rv_history)
        idleUntil { list.has("Day1 晨读方法与音标") && list.has("Day5") }
        assertTrue(list.has("观看至：01:02:05"))
        assertFalse(list.has("观看至：00:01:00"))
        val rows = (list as RecyclerView).adapter!!.itemCount
        (list.parent as RefreshLayout).autoRefresh()
        // The row count is read right after autoRefresh, before any reload has come back.
        assertEquals(rows, list.adapter!!.itemCount) // the rows stay until the new page is there
        idleUntil { !(list.parent as RefreshLayout).isRefreshing }
        MainArea.started()

        list.tapRow("Day1 晨读方法与音标")
        assertEquals(listOf(VideoPlayActivity::class.java.name), MainArea.startedClasses())
        // The tap sets the static COURSEID to the lesson's course.
        assertEquals("101", VideoPlayActivity.COURSEID)
    }

    @Test
    fun profileSavesTheNickname() {
        MainArea.logInNewUser("13700000132")
        val screen = open(UpdataInfoActivity::class.java)
        screen.findViewById<EditText>(R.id.tv_updata_name_content).setText("晨读的小满")
        // The save button is found by its text.
        screen.window.decorView.withText("保存")!!.performClick()
        // The screen finishes once the save has succeeded.
        idleUntil { screen.isFinishing }
        assertEquals("晨读的小满", LoginUserInfoHelper.getUserInfo().nickname)
        // The nickname is stored both in the local user info and in the server's users entry for
        // this phone number.
        assertEquals("晨读的小满", synchronized(TestServer.server) { TestServer.server.state().getAsJsonArray("users").map { it.asJsonObject }.single { it["tel"].asString == "13700000132" }["nickname"].asString })
    }
}
