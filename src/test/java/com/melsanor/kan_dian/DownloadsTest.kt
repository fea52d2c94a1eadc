/*
 * Robolectric tests of the offline-video screens, using LiveKit helpers to open activities, wait
 * on conditions and call the test server's API. Downloads are tracked as MyAllFileDbBean rows in
 * the app database. download fills a row through the real player button, while unfinished inserts
 * one directly. The tests then check the rows and OfflineManager's completed flag after the cache,
 * list and lesson screens act on them. The table is emptied before each test, and LiveKit.closeAll
 * runs after each.
 */
package com.melsanor.kan_dian

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.melsanor.kan_dian.LiveKit.api
import com.melsanor.kan_dian.LiveKit.next
import com.melsanor.kan_dian.LiveKit.open
import com.melsanor.kan_dian.LiveKit.texts
import com.melsanor.kan_dian.LiveKit.waitFor
import com.melsanor.kan_dian.db.MyAllFileDbBeanDao.Properties
import com.melsanor.kan_dian.db.utils.DbHelper
import com.melsanor.kan_dian.ui.download.DownLoadListActivity
import com.melsanor.kan_dian.ui.download.DownloadModuleClaListActivity
import com.melsanor.kan_dian.ui.download.MyMaterialActivity
import com.melsanor.kan_dian.ui.download.bean.MyAllFileDbBean
import com.melsanor.kan_dian.ui.download.iml.VideoDownLoadUtils
import com.melsanor.kan_dian.ui.live.VideoPlayActivity
import com.melsanor.kan_dian.ui.live.VideoPlayView
import com.melsanor.melsanor_live_sdk.offline.OfflineManager
import com.melsanor.melsanor_live_sdk.offline.listener.OfflineListener
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PlatformInitParam
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** Offline videos: saving a replay from the player, my cache, the download list, offline play, deleting; the SDK's download states. */
@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    /**
     * A getter, so each use fetches the DAO from DbHelper's current instance.
     */
    private val dao get() = DbHelper.getInstance().allFileDbBeanDao

    @Before
    fun login() {
        LiveKit.login()
        dao.deleteAll() // the app's database outlives a test's application
    }

    @After
    fun close() = LiveKit.closeAll()

    /**
     * unique() expects at most one row per course id; null means the course has no row.
     */
    private fun row(courseId: Int): MyAllFileDbBean? = dao.queryBuilder().where(Properties.CourseId.eq(courseId)).unique()

    /** Saves a series replay with the player's download button, as a user does, until it is done. */
    private fun download(courseId: Int) {
        VideoPlayActivity.startVideoPlayActivityLocked("$courseId", "2")
        val player = next(VideoPlayActivity::class.java)
        // The download button only works once the player has loaded the course, so the click waits
        // for it to be visible.
        waitFor { player.findViewById<View>(R.id.tv_video_control_download)?.visibility == View.VISIBLE }
        player.findViewById<View>(R.id.tv_video_control_download).performClick()
        // Both conditions are read from a fresh query on every check, so the wait ends only when
        // the download has been written back as state 32 at position 100.
        waitFor { row(courseId)?.downloadState == 32 && row(courseId)!!.downloadPosition == 100L }
    }

    /** A row left unfinished (paused) by an earlier run, as VideoDownLoadUtils writes it. */
    private fun unfinished(courseId: Int) {
        // The row's sign, userId, ts, title, batch and series values are copied from the server's
        // courses/enter answer, so a resumed download starts from the server's own values.
        val enter = api("courses/enter", "courseId" to courseId)
        val live = enter["liveData"].asJsonObject
        dao.insert(MyAllFileDbBean().apply {
            id = courseId.toLong(); this.courseId = courseId.toLong(); subjectId = "$courseId"; courseName = enter["title"].asString
            sign = live["sign"].asString; partnerId = 1; userId = live["userId"].asString; loginUserId = "1001"; userRole = 1
            ts = live["ts"].asInt; roundId = enter["batchId"].asInt; moduleName = enter["seriesName"].asString; downloadState = 8
        })
    }

    private fun confirmDelete() {
        // Clicks the positive button of the newest alert dialog, then idles the main looper so the
        // deletion and its follow-ups finish before the asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** My cache (我的缓存) after lesson 202 was saved: its series row opens the series' saved lessons. */
    private fun savedLessons(): DownloadModuleClaListActivity {
        download(202)
        val cache = open(MyMaterialActivity::class.java)
        assertEquals(View.GONE, cache.findViewById<View>(R.id.ll).visibility) // nothing unfinished
        val series = cache.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits until the series title is bound before clicking the first child, which is that
        // series' row.
        waitFor { "考研政治系列课 2025春季班" in texts(series) }
        series.getChildAt(0).performClick()
        // The returned screen is ready once the title of lesson 202 is listed.
        return next(DownloadModuleClaListActivity::class.java).also { waitFor { "第二讲 辩证法" in texts(it.findViewById(R.id.mRvDownloadClaList)) } }
    }

    @Test
    fun savedLessonPlaysFromItsFilesAndKeepsThePosition() {
        val lessons = savedLessons()
        // The SDK must report course 202 as complete before the tap, so the lesson plays from its
        // saved files.
        assertTrue(OfflineManager.getInstance().isOfflineCompleted("202"))
        lessons.findViewById<RecyclerView>(R.id.mRvDownloadClaList).getChildAt(0).performClick()
        val offline = next(VideoPlayActivity::class.java)
        waitFor { offline.findViewById<VideoPlayView>(R.id.vpv_play) != null }
        val v = offline.findViewById<VideoPlayView>(R.id.vpv_play)
        val ppt = v.findViewById<ViewGroup>(R.id.fl_pptcontainer).getChildAt(0) as ImageView
        // Playback counts as started only when the SDK is playing and the first child of the slide
        // container has an image.
        waitFor { v.melsanorLiveSdk.isPlaying && ppt.drawable != null }

        // Advancing the main looper by 31 seconds lets the player pass 30 seconds; resuming the
        // lessons screen rebinds its rows, whose label must then start with 00：00:3, meaning 30 to
        // 39 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        LiveKit.resume(lessons)
        waitFor { texts(lessons.findViewById(R.id.mRvDownloadClaList)).any { it.startsWith("上次观看至00：00:3") } }
    }

    @Test
    fun deletingASavedLessonRemovesItsFilesAndRow() {
        val lessons = savedLessons()
        // Header right switches to edit mode, select all marks every saved lesson, and delete asks
        // for confirmation.
        lessons.findViewById<View>(R.id.tv_header_right).performClick()
        lessons.findViewById<View>(R.id.select_all).performClick()
        lessons.findViewById<View>(R.id.delete).performClick()
        confirmDelete()

        // Lesson 202 was the only saved lesson, so the screen finishes itself, and both the row
        // and the SDK's completed files are gone.
        assertTrue(lessons.isFinishing)
        assertNull(row(202))
        assertFalse(OfflineManager.getInstance().isOfflineCompleted("202"))
    }

    @Test
    fun unfinishedDownloadGoesOnFromTheListAndLeavesIt() {
        unfinished(201)
        val list = open(DownLoadListActivity::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { "第一讲 唯物论" in texts(rows) }
        // Tapping the unfinished row resumes its download; the list finishes and the row ends in
        // state 32.
        rows.getChildAt(0).performClick()

        waitFor { list.isFinishing }
        assertEquals(32, row(201)!!.downloadState)
        assertTrue(OfflineManager.getInstance().isOfflineCompleted("201"))
    }

    @Test
    fun unfinishedDownloadIsDeletedFromTheList() {
        unfinished(201)
        val list = open(DownLoadListActivity::class.java)
        waitFor { "第一讲 唯物论" in texts(list.findViewById(R.id.recycler_view)) }
        list.findViewById<View>(R.id.tv_header_right).performClick()
        list.findViewById<View>(R.id.select_all).performClick()
        list.findViewById<View>(R.id.delete).performClick()
        confirmDelete()

        // Deleting the only unfinished row leaves nothing to list, and the screen finishes.
        assertTrue(list.isFinishing)
        assertNull(row(201))
    }

    /** The SDK's rule the screens rest on: a course goes 0 waiting, 1 connecting, 4 running, 32 done; one without a replay fails. */
    @Test
    fun offlineDownloadGoesThroughItsStates() {
        val offline = OfflineManager.getInstance()
        // Builds the SDK's init parameters from training-course/enter; the other fields are fixed
        // test values.
        fun param(id: Int) = api("training-course/enter", "courseId" to id)["liveData"].asJsonObject.let {
            PlatformInitParam(it["sign"].asString, 1, id.toLong(), it["userId"].asString, "--", 1, "", it["ts"].asInt)
        }
        var failure: String? = null
        val listener = object : OfflineListener {
            override fun success() {}
            override fun fail(errorMsg: String?, e: Exception?) { failure = errorMsg }
        }
        val states = mutableListOf<Int>()
        // The observer is added before the download starts so no state is missed; distinct() drops
        // states that are reported more than once.
        offline.addDownLoadObserver("101") { states += it.state }
        offline.startDownload(param(101), listener)
        waitFor { states.lastOrNull() == 32 }
        assertEquals(listOf(0, 1, 4, 32), states.distinct())
        assertTrue(offline.isOfflineCompleted("101"))
        assertNull(failure)

        // Course 102 must fail through the listener's fail with a message and must never be marked
        // complete.
        offline.startDownload(param(102), listener)
        waitFor { failure != null }
        assertFalse(offline.isOfflineCompleted("102"))
        assertNull(VideoDownLoadUtils.getInstance().getDownLoadInfo("999")) // a video never downloaded has no info
    }
}
