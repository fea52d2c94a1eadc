/*
 * Robolectric tests of the mock-exam list and details screens against the test server, logged in
 * as 13800138000 before each test and logged out after. List tests build ExamListActivity and idle
 * until the expected titles are bound. Details tests open ExamDetailsActivity with an Exam holding
 * only its id, and wait for the title prefix, because the rest arrives from the server. Pages that
 * a tap would open are checked through the intent the activity starts rather than by launching
 * them.
 */
package com.melsanor.kan_dian

import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView
import com.melsanor.comm_core.web.WebViewActivity
import com.melsanor.helper.LoginInOutHelper
import com.melsanor.kan_dian.QbankSupport.row
import com.melsanor.kan_dian.QbankSupport.text
import com.melsanor.kan_dian.QbankSupport.texts
import com.melsanor.kan_dian.entity.Exam
import com.melsanor.kan_dian.ui.exam.ExamDetailsActivity
import com.melsanor.kan_dian.ui.exam.ExamListActivity
import com.melsanor.kan_dian.ui.exam.ExamListAdapter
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Mock exams (模考): the list with its filter and order, and the details with their states. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class ExamTest {

    // 1001 took the ended 考研英语第一次模考 (82 points, 41 of 50 right, 48 answered)
    @Before
    fun logIn() = QbankSupport.logIn("13800138000")

    @After
    fun logOut() = LoginInOutHelper.onLoginOut()

    /**
     * Exam titles are the texts containing 模考 or 测试, trimmed, so filter and header labels do not
     * count.
     */
    private fun ExamListActivity.titles() = texts(this).filter { it.contains("模考") || it.contains("测试") }.map { it.trim() }

    private fun details(id: Int): ExamDetailsActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ExamDetailsActivity::class.java)
            .putExtra(ExamDetailsActivity.Data, Exam(examId = id))
        val a = Robolectric.buildActivity(ExamDetailsActivity::class.java, intent).setup().get()
        // The title starting with 考试名称： shows that the details have been loaded and bound.
        idleUntil { a.text(R.id.mTvTitle).startsWith("考试名称：") }
        return a
    }

    @Test
    fun listFiltersByAttendanceAndOpensTheExamTapped() {
        val a = Robolectric.buildActivity(ExamListActivity::class.java).setup().get()
        // Three exams are listed with no filter; mRtJoin narrows the list to the one exam the user
        // took.
        idleUntil { a.titles().size == 3 }
        a.findViewById<TextView>(R.id.mRtJoin).performClick()
        idleUntil { a.titles().size == 1 }
        assertTrue(a.titles().single().endsWith("考研英语第一次模考"))

        // The tapped row starts the details screen with an Exam parcel whose id is 1.
        row(a.findViewById(R.id.mRvExamList), 0).performClick()
        val started = shadowOf(a).nextStartedActivity
        assertEquals(ExamDetailsActivity::class.java.name, started.component!!.className)
        assertEquals(1, started.getParcelableExtra<Exam>(ExamDetailsActivity.Data)!!.examId)
    }

    @Test
    fun anExamWithoutItsDaysLeftCountsZero() {
        // An Exam with no days-left value still binds, and its countdown shows 0.
        val adapter = ExamListAdapter().apply { refresh(listOf(Exam(examId = 9, title = "模考"))) }
        val holder = adapter.createViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0).also { adapter.bindViewHolder(it, 0) }
        assertEquals("0", holder.mTvCountDown.text.toString())
    }

    @Test
    fun sortingFlipsTheOrder() {
        val a = Robolectric.buildActivity(ExamListActivity::class.java).setup().get()
        idleUntil { a.titles().size == 3 }
        assertTrue(a.titles().first().endsWith("考研英语第一次模考"))
        // The sort label opens a choice showing 倒序. Picking it reverses the list so the second
        // English exam comes first, the label takes the chosen text, and the choice hides.
        a.findViewById<TextView>(R.id.mTvSort).performClick()
        assertEquals("倒序", a.text(R.id.mTvSelected))
        a.findViewById<TextView>(R.id.mTvSelected).performClick()
        idleUntil { a.titles().first().endsWith("考研英语第二次模考") }
        assertEquals("倒序", a.text(R.id.mTvSort))
        assertFalse(a.findViewById<TextView>(R.id.mTvSelected).isShown)
    }

    @Test
    fun endedExamShowsTheScoreAndOffersOnlyTheAnalysis() {
        val a = details(1)
        assertEquals("已结束", a.text(R.id.mTvEnterExam))
        assertFalse(a.findViewById<TextView>(R.id.mTvEnterExam).isEnabled)
        // 41 of 50 right gives 82%; 48 of the 50 were answered.
        assertEquals("82", a.text(R.id.mTvAnswerScore))
        assertEquals("48/50", a.text(R.id.mTvAnswerNum))
        assertEquals("82%", a.text(R.id.mTvRightPercent))
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(a).resultCode)

        a.findViewById<TextView>(R.id.mTvOpenAnswer).performClick()
        val web = shadowOf(a).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("解析", web.getStringExtra("title"))
        // The analysis opens in WebViewActivity in view mode for exam 1.
        assertTrue(web.getStringExtra("url")!!.contains("examId=1&pageType=view"))
    }

    @Test
    fun openExamIsEnteredInTheExamPage() {
        val a = details(2)
        assertEquals("进入答题", a.text(R.id.mTvEnterExam))
        // An exam with no record must not show the text null anywhere.
        assertTrue("no record of an exam not taken", texts(a).none { "null" in it })
        a.findViewById<TextView>(R.id.mTvOpenAnswer).performClick()
        // The analysis is refused with a toast until the exam is done.
        QbankSupport.assertToast("请完成试题后查看解析")

        a.findViewById<TextView>(R.id.mTvEnterExam).performClick()
        val web = shadowOf(a).nextStartedActivity
        assertEquals("考研政治阶段测试", web.getStringExtra("title"))
        // Entering opens the web page in enter mode, titled with the exam's name.
        assertTrue(web.getStringExtra("url")!!.contains("examId=2&pageType=enter"))
    }

    @Test
    fun examNotBegunCannotBeEntered() {
        val a = details(3)
        assertEquals("待开始", a.text(R.id.mTvEnterExam))
        assertFalse(a.findViewById<TextView>(R.id.mTvEnterExam).isEnabled)
        // An exam not yet begun disables both the enter and the analysis buttons.
        assertFalse(a.findViewById<TextView>(R.id.mTvOpenAnswer).isEnabled)
    }
}
