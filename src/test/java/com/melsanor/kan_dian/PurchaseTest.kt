/*
 * Robolectric tests walk the purchase path against TestServer: goods details, the order form with
 * its region picker, agreement and coupons, then the cashier page. Screens are set up through
 * static fields (SID, PRICE, UNIVERSITYID, COURSEID) before they are built. MainArea.started() is
 * called before each tap and read again after it, and the tests expect that second read to hold
 * only the new intent. Created orders are checked by reading the server's state under its lock.
 */
package com.melsanor.kan_dian

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonObject
import com.melsanor.kan_dian.MainArea.tapRow
import com.melsanor.kan_dian.MainArea.withText
import com.melsanor.kan_dian.ui.home.activity.GoodsDetailsActivity
import com.melsanor.kan_dian.ui.home.activity.H5PayActivity
import com.melsanor.kan_dian.ui.home.activity.HtmlActivity
import com.melsanor.kan_dian.ui.home.activity.OrderActivity
import com.melsanor.kan_dian.ui.home.view.YHQDialog
import com.melsanor.kan_dian.ui.live.VideoPlayActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Goods details, the order form and the cashier (the stub server's page; payment stays unpaid). */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    @Before
    fun logIn() {
        // Every test runs as the logged-in user; the orders checked below belong to user 1001.
        MainArea.logIn()
    }

    @After
    fun reset() {
        // PRICE is static and a non-empty value turns the goods screen into the deposit offer
        // (shown as "50.00¥"), so it is cleared after every test.
        GoodsDetailsActivity.PRICE = ""
    }

    /**
     * Reads the last order in the server's state under the same lock the other state reads take.
     */
    private fun newestOrder(): JsonObject = synchronized(TestServer.server) {
        TestServer.server.state().getAsJsonArray("orders").last().asJsonObject
    }

    private fun order(goods: String): OrderActivity {
        // The order form takes its goods id from this static before it is built; the wait lasts
        // until the goods name has been filled in.
        OrderActivity.UNIVERSITYID = goods
        val order = Robolectric.buildActivity(OrderActivity::class.java).setup().get()
        idleUntil { order.findViewById<TextView>(R.id.tv_goods_name).text.isNotEmpty() }
        return order
    }

    private fun pickRegion(order: OrderActivity, index: Int) {
        order.findViewById<View>(R.id.tv_area).performClick()
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        // Searches depth-first and returns the first NumberPicker found, or null.
        fun find(v: View): NumberPicker? = v as? NumberPicker ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Index 1 in the region list shows 上海, and the server stores it as region 310000.
        find(picker)!!.value = index
        picker.withText("确定")!!.performClick()
    }

    /** Opens the cashier the way the app does and returns the page it loads. */
    private fun cashier(intent: Intent): String {
        assertEquals(H5PayActivity::class.java.name, intent.component!!.className)
        assertEquals("收银台", intent.getStringExtra("title"))
        // The cashier is built from the very intent the app started, and the first WebView in its
        // window gives the loaded address.
        val pay = Robolectric.buildActivity(H5PayActivity::class.java, intent).setup().get()
        fun web(v: View): WebView? = v as? WebView ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { web(g.getChildAt(it)) } }
        return shadowOf(web(pay.window.decorView)!!).lastLoadedUrl
    }

    @Test
    fun goodsDetailsShowTheGoodsAndLeadToTheOrderForm() {
        GoodsDetailsActivity.SID = "301"
        val goods = Robolectric.buildActivity(GoodsDetailsActivity::class.java).setup().get()
        val title = goods.findViewById<TextView>(R.id.tv_title)
        idleUntil { title.text == "考研英语全程班" }
        // Goods 301 is priced at 2980.00, and its pay button leads only to the order form for the
        // same id.
        assertEquals("2980.00", goods.findViewById<TextView>(R.id.tv_price).text)
        MainArea.started()

        goods.findViewById<View>(R.id.tv_pay).performClick()
        assertEquals(listOf(OrderActivity::class.java.name), MainArea.startedClasses())
        assertEquals("301", OrderActivity.UNIVERSITYID)
    }

    @Test
    fun depositCreatesAnUnpaidDepositOrderAndOpensItsCashier() {
        // With PRICE set, the pay button creates a deposit order for course 101 instead of opening
        // the order form.
        GoodsDetailsActivity.PRICE = "50.00"
        VideoPlayActivity.COURSEID = "101"
        val goods = Robolectric.buildActivity(GoodsDetailsActivity::class.java).setup().get()
        assertEquals("50.00¥", goods.findViewById<TextView>(R.id.tv_price).text)
        MainArea.started()

        goods.findViewById<View>(R.id.tv_pay).performClick()
        lateinit var started: List<Intent>
        idleUntil { MainArea.started().also { started = it }.isNotEmpty() }
        val order = newestOrder()
        // The deposit order is user 1001's, type 1, status 1 (unpaid), at 50.00; its cashier URL
        // carries the new orderId.
        assertEquals(listOf(1001, 1, 1, "50.00"), listOf(order["userId"].asInt, order["type"].asInt, order["status"].asInt, order["price"].asString))
        assertEquals(TestServer.server.baseUrl() + "pay?orderId=" + order["orderId"].asString, cashier(started.single()))
    }

    @Test
    fun submittingAnOrderCreatesItUnpaidAndOpensItsCashier() {
        val order = order("302")
        assertEquals("¥1980.00", order.findViewById<TextView>(R.id.tv_order_price).text)
        pickRegion(order, 1)
        assertEquals("上海", order.findViewById<TextView>(R.id.tv_area).text)
        order.findViewById<CheckBox>(R.id.iv_select_xieyi).isChecked = true
        MainArea.started()

        order.findViewById<View>(R.id.tv_order_commit).performClick()
        lateinit var started: List<Intent>
        idleUntil { MainArea.started().also { started = it }.isNotEmpty() }
        val created = newestOrder()
        // A submitted order for goods 302 is type 3, refers to 302, is unpaid (status 1) and has
        // region 310000.
        assertEquals(listOf(1001, 3, "302", 1, "310000"), listOf(created["userId"].asInt, created["type"].asInt, created["ref"].asString, created["status"].asInt, created["region"].asString))
        assertEquals(TestServer.server.baseUrl() + "pay?orderId=" + created["orderId"].asString, cashier(started.single()))
    }

    @Test
    fun anOrderIsNotSentWithoutTheAgreement() {
        val order = order("302")
        pickRegion(order, 0)
        // The order count is read before and after the tap; equal counts show nothing reached the
        // server.
        val orders = synchronized(TestServer.server) { TestServer.server.state().getAsJsonArray("orders").size() }
        order.findViewById<View>(R.id.tv_order_commit).performClick()
        assertEquals("请阅读并同意协议", MainArea.toast())
        assertEquals(orders, synchronized(TestServer.server) { TestServer.server.state().getAsJsonArray("orders").size() })
    }

    @Test
    fun agreementIsDrawnUpForTheGoodsAndRegion() {
        val order = order("302")
        pickRegion(order, 1)
        MainArea.started()
        order.findViewById<View>(R.id.tv_xieyi).performClick()
        lateinit var started: List<Intent>
        idleUntil { MainArea.started().also { started = it }.isNotEmpty() }
        val html = started.single()
        assertEquals(HtmlActivity::class.java.name, html.component!!.className)
        // The agreement page's URL carries the goods' agreement title and the chosen region.
        assertTrue(html.getStringExtra("url")!!.contains("考研政治全程班网络培训协议"))
        assertTrue(html.getStringExtra("url")!!.contains("服务地区：上海"))
    }

    private fun coupons(order: OrderActivity): View {
        order.findViewById<View>(R.id.yhq_view).performClick()
        idleUntil { order.supportFragmentManager.fragments.any { it is DialogFragment && it.view != null } }
        // single fails unless exactly one dialog fragment is open.
        return order.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().requireView()
    }

    @Test
    fun aChosenCouponComesOffTheTotal() {
        val order = order("301")
        val dialog = coupons(order)
        idleUntil { dialog.withText("¥100") != null }
        // Picking the ¥100 coupon on goods 301 brings the total from 2980.00 to 2880.00.
        dialog.tapRow("¥100")
        dialog.findViewById<View>(R.id.tv_commit).performClick()

        assertEquals("2880.00", order.findViewById<TextView>(R.id.tv_total_price).text)
        assertEquals("已选择优惠券¥100", order.findViewById<TextView>(R.id.yhq_view).text)

        // another order's coupons start with none chosen
        val other = order("302")
        // Confirming with nothing picked leaves 302 at 1980.00, so the earlier choice did not
        // carry over.
        coupons(other).findViewById<View>(R.id.tv_commit).performClick()
        assertEquals("1980.00", other.findViewById<TextView>(R.id.tv_total_price).text)
    }

    @Test
    fun theCouponDialogComesBackAfterARotation() {
        OrderActivity.UNIVERSITYID = "301"
        val screen = Robolectric.buildActivity(OrderActivity::class.java).setup()
        idleUntil { screen.get().findViewById<TextView>(R.id.tv_goods_name).text.isNotEmpty() }
        coupons(screen.get())
        screen.recreate()
        // single fails unless recreate restored exactly one YHQDialog, and its confirm button must
        // still work.
        screen.get().supportFragmentManager.fragments.filterIsInstance<YHQDialog>().single().requireView().findViewById<View>(R.id.tv_commit).performClick()
    }
}
