/*
 * Runs Robolectric tests on lesson materials. Each test starts with LiveKit.login and ends with
 * LiveKit.closeAll. downloadHandout walks the series screen from a unit row to a lesson's material
 * sheet, taps one file and waits for the saved toast. The tests then follow the saved file into
 * MyFileActivity and SubjectHandoutActivity (where it is deleted) or into HandoutDetailActivity.
 * One test skips the series screen: it fills the static HomeFragment.repositories itself and
 * queues three downloads through DownLoadManager. Static state such as that list and
 * XiLieKeClassFragment.batchId carries between tests unless a test resets it.
 */
package com.melsanor.kan_dian

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.aria.core.Aria
import com.melsanor.comm_core.weight.commtitle.CommTitleView
import com.melsanor.kan_dian.LiveKit.next
import com.melsanor.kan_dian.LiveKit.open
import com.melsanor.kan_dian.LiveKit.texts
import com.melsanor.kan_dian.LiveKit.toast
import com.melsanor.kan_dian.LiveKit.waitFor
import com.melsanor.kan_dian.download.DownLoadBottomDialog1
import com.melsanor.kan_dian.download.DownLoadBottomDialog2
import com.melsanor.kan_dian.download.DownLoadManager
import com.melsanor.kan_dian.download.HandoutDetailActivity
import com.melsanor.kan_dian.download.MyFileActivity
import com.melsanor.kan_dian.download.SingleFileBean
import com.melsanor.kan_dian.download.SubjectHandoutActivity
import com.melsanor.kan_dian.ui.HomeFragment
import com.melsanor.kan_dian.ui.home.activity.XiLieKeClassActivity
import com.melsanor.kan_dian.ui.home.fragment.XiLieKeClassFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** Course materials (Aria files): the lesson's material sheet, my files by subject, the handout viewer, deleting. */
@RunWith(RobolectricTestRunner::class)
class MaterialTest {
    /**
     * Runs before every test, so each one starts from a LiveKit login.
     */
    @Before
    fun login() = LiveKit.login()

    /**
     * Runs after every test and pairs with the login above.
     */
    @After
    fun close() = LiveKit.closeAll()

    /** A series lesson's material sheet (资料 on the series screen), its [file] tapped until Aria has saved it. */
    private fun downloadHandout(unit: String = "第一章 马克思主义基本原理", lesson: String = "第一讲 唯物论", file: String = "政治第一讲讲义.txt"): RecyclerView {
        // These static fields are set before the activity is opened so the fragment it creates
        // sees them; MessagesTest expects the same "21" and 1 after a series homework is tapped.
        XiLieKeClassFragment.batchId = "21"
        XiLieKeClassFragment.standalone = 1
        val series = open(XiLieKeClassActivity::class.java)
        val lessons = series.findViewById<RecyclerView>(R.id.rv_xilieke_list)
        // The series list fills asynchronously, so each row is waited for before it is tapped.
        waitFor { LiveKit.item(lessons, unit) != null }
        LiveKit.item(lessons, unit)!!.performClick() // the unit opens
        // The lesson rows only appear once the unit above has opened.
        waitFor { LiveKit.item(lessons, lesson) != null }
        // The tap goes to the lesson row's ll_ziliao view, not to the row itself.
        LiveKit.item(lessons, lesson)!!.findViewById<View>(R.id.ll_ziliao).performClick()
        val fragment = series.supportFragmentManager.fragments.filterIsInstance<XiLieKeClassFragment>().single()
        // The sheet is a child fragment of the series fragment, and requireView would throw until
        // its view exists.
        waitFor { fragment.childFragmentManager.fragments.any { it is DownLoadBottomDialog1 && it.view != null } }
        val files = fragment.childFragmentManager.fragments.filterIsInstance<DownLoadBottomDialog1>().single()
            .requireView().findViewById<RecyclerView>(R.id.rv_yhq_list)
        // The file names arrive after the sheet is shown.
        waitFor { file in texts(files) }
        LiveKit.item(files, file)!!.performClick()
        // The toast is the only signal that the save has finished. The sheet's list is returned so
        // a caller can tap the saved file again.
        waitFor { toast() == "已下载至个人中心-我的文件" }
        return files
    }

    @Test
    fun myFilesShowSavedHandoutsBySubjectAndDeleteThem() {
        // The defaults save 政治第一讲讲义.txt.
        downloadHandout()
        // Tab index 3 is the tab that holds tv_my_file.
        val main = open(MainActivity::class.java, Intent().putExtra(MainActivity.DefaultTabIndex, 3))
        waitFor { HomeFragment.repositories.isNotEmpty() } // the study tab has loaded the user's series
        main.findViewById<View>(R.id.tv_my_file).performClick()
        val myFiles = next(MyFileActivity::class.java)
        // The summary row waits for the one saved file.
        waitFor { "共1个文件" in texts(myFiles.findViewById(R.id.rv_file_list)) }
        assertEquals("已下载1个文件", texts(myFiles.findViewById(R.id.tv_class_size)).single())
        // The first row is the subject of the saved handout.
        myFiles.findViewById<RecyclerView>(R.id.rv_file_list).getChildAt(0).performClick()

        val handouts = next(SubjectHandoutActivity::class.java)
        val list = handouts.findViewById<ExpandableListView>(R.id.id_elv_listview)
        waitFor { "政治第一讲讲义.txt" in texts(list) }
        // The saved file is captured before deletion. listFiles()!!.single() also fails if kandian
        // is missing or holds other than exactly one file.
        val path = File(android.os.Environment.getExternalStorageDirectory(), "kandian").listFiles()!!.single()
        // The title's right view, select_all, delete and then the AlertDialog's positive button
        // carry out the screen's delete-all.
        handouts.findViewById<CommTitleView>(R.id.commtitle).rightView.performClick()
        handouts.findViewById<View>(R.id.select_all).performClick()
        handouts.findViewById<View>(R.id.delete).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The empty layout shows once no handout is left.
        waitFor { handouts.findViewById<View>(R.id.ll_no_handout_layout).visibility == View.VISIBLE }

        // The file on disk has to be gone, not only its row.
        assertFalse(path.exists())
    }

    @Test
    fun chosenClassEmptiedLeavesMyFilesOnTheFirstClass() {
        val app = RuntimeEnvironment.getApplication()
        // There are three URLs on the test server's files path, one for each class.
        val urls = listOf("sample.mp4", "activity.html", "intro.html").map { TestServer.server.baseUrl() + "files/" + it }
        // Class i gets id 90 + i and name 班级i. For example, i = 1 gives id 91 and name 班级1.
        HomeFragment.repositories = urls.indices.map { i -> SingleFileBean().apply { classId = 90 + i; className = "班级$i" } }.toMutableList()
        urls.forEachIndexed { i, u ->
            DownLoadManager.instance.startTask(app, SingleFileBean().apply {
                // Each download carries the classId of its class in the list above and is saved
                // under cacheDir as fi.
                classId = 90 + i; subjectName = "科目$i"; fileId = i; fileName = "f$i"; url = u; path = File(app.cacheDir, "f$i").path
            }) {}
        }
        // The test waits until each of the three classes counts exactly one file.
        waitFor { urls.indices.all { DownLoadManager.instance.getClassFileCount(90 + it) == 1 } }
        val myFiles = open(MyFileActivity::class.java)
        // The right title view opens DownLoadBottomDialog2, the class chooser.
        myFiles.findViewById<CommTitleView>(R.id.commtitle).rightView.performClick()
        waitFor { myFiles.supportFragmentManager.fragments.any { it is DownLoadBottomDialog2 && it.view != null } }
        val classes = myFiles.supportFragmentManager.fragments.filterIsInstance<DownLoadBottomDialog2>().single().requireView().findViewById<RecyclerView>(R.id.rv_yhq_list)
        // The chooser has one row per seeded class.
        waitFor { classes.childCount == 3 }
        classes.getChildAt(1).performClick()
        Aria.download(app).load(urls[1]).cancel(true) // its file deleted, as the subject screen does

        LiveKit.resume(myFiles) // 班级1 is gone and 班级0 shows
        LiveKit.resume(myFiles)
        // HomeFragment.repositories is static, so it is emptied before the check to keep it out of
        // later tests.
        HomeFragment.repositories.clear()
        // Only 班级0 is left in the class name view.
        assertEquals(listOf("班级0"), texts(myFiles.findViewById(R.id.tv_class_name)))
    }

    @Test
    fun lessonMaterialIsSavedThenOpenedInTheViewer() {
        val files = downloadHandout()
        // With the file now saved, tapping the first row of the same sheet opens the viewer rather
        // than downloading again.
        files.getChildAt(0).performClick()
        val viewer = next(HandoutDetailActivity::class.java)
        assertTrue("政治第一讲讲义.txt" in texts(viewer.findViewById(R.id.commtitle)))
        // The text file's content is shown inside ll_handout_content.
        assertTrue(texts(viewer.findViewById(R.id.ll_handout_content)).any { "物质的概念" in it })
    }

    @Test
    fun savedPictureHandoutShowsAsAPicture() {
        val files = downloadHandout("第二章 毛泽东思想概论", "第3节", "思维导图.png") // lesson 203, today's (also in the header)
        // The picture is tapped by name, because the sheet for this lesson may hold other rows.
        LiveKit.item(files, "思维导图.png")!!.performClick()
        val viewer = next(HandoutDetailActivity::class.java)
        // The as? cast turns a non-image first child into null, so the check fails instead of
        // throwing.
        assertNotNull((viewer.findViewById<ViewGroup>(R.id.ll_handout_content).getChildAt(0) as? ImageView)?.drawable)
    }
}
