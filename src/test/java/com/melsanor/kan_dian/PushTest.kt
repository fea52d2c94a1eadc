/*
 * Robolectric tests broadcast a JPush notification-received intent limited to the app's own
 * package, tap the single posted notification and return the activity intent it starts. There is
 * one test per extras type: 11 opens the player, 12 the series class, 21 a web page and 22 the
 * study tab. Each test first runs imLogin.
 */
package com.melsanor.kan_dian

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import cn.jpush.android.api.JPushInterface
import com.melsanor.comm_core.web.WebViewActivity
import com.melsanor.kan_dian.ui.home.activity.XiLieKeClassActivity
import com.melsanor.kan_dian.ui.home.fragment.XiLieKeClassFragment
import com.melsanor.kan_dian.ui.live.VideoPlayActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A JPush notification arrives, the user opens it, and PushMessageReceiver opens the screen its extras name. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun login() {
        imLogin("13800138000")
    }

    private fun open(extras: String): Intent {
        app.sendBroadcast(Intent(JPushInterface.ACTION_RECEIVE_MESSAGE).setPackage(app.packageName)
            .putExtra(JPushInterface.EXTRA_EVENT, JPushInterface.ACTION_NOTIFICATION_RECEIVED)
            .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "看点课堂").putExtra(JPushInterface.EXTRA_ALERT, "点击查看")
            .putExtra(JPushInterface.EXTRA_EXTRA, extras))
        // Idling the main looper lets the receiver post the notification; single fails unless
        // exactly one is posted.
        shadowOf(Looper.getMainLooper()).idle()
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // Sending the content intent stands in for a tap, and the second idle lets the resulting
        // start happen.
        notification.contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun aLessonNotificationOpensThePlayer() {
        // Type 11 with cid 105 and ctype 1 sets the player's static COURSEID to "105" and TYPE to
        // "1".
        val started = open("""{"type":11,"params":{"cid":105,"ctype":1}}""")
        assertEquals(VideoPlayActivity::class.java.name, started.component!!.className)
        assertEquals("105", VideoPlayActivity.COURSEID)
        assertEquals("1", VideoPlayActivity.TYPE)
    }

    @Test
    fun aSeriesClassNotificationOpensTheSeriesClassScreen() {
        val started = open("""{"type":12,"params":{"ctype":2,"projectId":21}}""")
        assertEquals(XiLieKeClassActivity::class.java.name, started.component!!.className)
        assertEquals("21", XiLieKeClassFragment.batchId)
    }

    @Test
    fun aWebNotificationOpensTheWebPage() {
        val started = open("""{"type":21,"url":"https://example.com/news","params":{}}""")
        assertEquals(WebViewActivity::class.java.name, started.component!!.className)
        assertEquals("https://example.com/news", started.getStringExtra("url"))
        assertEquals("看点课堂", started.getStringExtra("title"))
    }

    @Test
    fun aStudyNotificationOpensTheStudyTab() {
        val started = open("""{"type":22,"params":{}}""")
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        // Type 22 opens MainActivity with DefaultTabIndex 1; the default of 0 would show if the
        // extra were absent.
        assertEquals(1, started.getIntExtra(MainActivity.DefaultTabIndex, 0))
    }
}
