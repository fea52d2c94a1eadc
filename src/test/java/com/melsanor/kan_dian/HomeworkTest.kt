/*
 * Robolectric tests of homework papers against the test server, logged in as 13800138002 before
 * each test and logged out after. QListActivity takes its id and camp-or-series flag from static
 * fields that must be set before it is built. QuestionActivity takes course, paper and the camp
 * flag as intent extras. The helpers answer by tapping option text on the current page and jump to
 * a question through the answer-card dialog. Submitting is scored by the server and turns the
 * screen into the analysis, with the submit button becoming the poster button.
 */
package com.melsanor.kan_dian

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.melsanor.comm_core.weight.commtitle.CommTitleView
import com.melsanor.helper.LoginInOutHelper
import com.melsanor.kan_dian.QbankSupport.row
import com.melsanor.kan_dian.QbankSupport.tap
import com.melsanor.kan_dian.QbankSupport.texts
import com.melsanor.kan_dian.ui.home.activity.XiLieKeClassActivity
import com.melsanor.kan_dian.ui.home.fragment.XiLieKeClassFragment
import com.melsanor.kan_dian.ui.qbank.work.QListActivity
import com.melsanor.kan_dian.ui.qbank.work.QShareActivity
import com.melsanor.kan_dian.ui.qbank.work.QuestionActivity
import com.melsanor.weight.question.CheckableConstraintLayout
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
import org.robolectric.shadows.ShadowDialog

/** Homework (作业) of camps and series: the paper list, answering, submitting and the poster. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class HomeworkTest {

    @Before
    fun logIn() = QbankSupport.logIn("13800138002")

    @After
    fun logOut() = LoginInOutHelper.onLoginOut()

    /** The list as XunLianYingClassFragment (camp term) or XiLieKeClassHeadView (series batch) opens it. */
    private fun list(id: Int, xly: Boolean, first: String): QListActivity {
        // The id and flag are static, so they must be set before build, and they stay set for
        // later instances, including a recreated one.
        QListActivity.id = id
        QListActivity.isXly = xly
        val a = Robolectric.buildActivity(QListActivity::class.java).setup().get()
        // The first lesson title appearing shows that the list has loaded.
        idleUntil { first in texts(a) }
        return a
    }

    private fun paper(course: Int, paper: Int, xly: Boolean): QuestionActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), QuestionActivity::class.java)
            .putExtra(QuestionActivity.COURSEID, course).putExtra(QuestionActivity.PAPERID, paper)
        if (xly) intent.putExtra(QuestionActivity.IS_XLY, true)
        val a = Robolectric.buildActivity(QuestionActivity::class.java, intent).setup().get()
        // Ready once the adapter holds the paper's questions.
        idleUntil { a.questionAdapter.data.isNotEmpty() }
        return a
    }

    /**
     * Taps the option with this text on the page at currentIndex, so each answer goes to whichever
     * question is shown.
     */
    private fun answer(a: QuestionActivity, option: String) = tap(row(a.findViewById(R.id.rv_question), a.currentIndex), option)

    private fun jumpTo(a: QuestionActivity, number: String) {
        a.findViewById<View>(R.id.iv_question_card).performClick()
        // The card is a dialog; tapping a question number in its window jumps to that question.
        tap(ShadowDialog.getLatestDialog().window!!.decorView, number)
    }

    /**
     * The same button reads 确认交卷 before submitting and 生成海报 after.
     */
    private fun QuestionActivity.submit() = findViewById<TextView>(R.id.tv_finish_up_job)

    @Test
    fun campListOpensTheHomeworkOfTheLessonTapped() {
        val a = list(11, true, "Day1 晨读方法与音标")
        // Tapping a lesson title is enough; the extras come from that lesson's row.
        tap(a.window.decorView, "Day2 高频词汇晨读")
        val started = shadowOf(a).nextStartedActivity
        assertEquals(QuestionActivity::class.java.name, started.component!!.className)
        assertEquals(102, started.getIntExtra(QuestionActivity.COURSEID, 0))
        assertEquals(2, started.getIntExtra(QuestionActivity.PAPERID, 0))
        assertTrue(started.getBooleanExtra(QuestionActivity.IS_XLY, false))
    }

    @Test
    fun listKeepsItsLessonsWhenRecreated() {
        QListActivity.id = 11
        QListActivity.isXly = true
        // recreate() rebuilds the activity, and the lessons must load again from the static id and
        // flag.
        val a = Robolectric.buildActivity(QListActivity::class.java).setup().recreate().get()
        idleUntil { "Day1 晨读方法与音标" in texts(a) }
    }

    @Test
    fun seriesScreenOffersItsHomeworkList() {
        // batchId and standalone are static and are read when the series screen is built.
        XiLieKeClassFragment.batchId = "21"
        XiLieKeClassFragment.standalone = 1
        val series = Robolectric.buildActivity(XiLieKeClassActivity::class.java).setup().get()
        tap(series.window.decorView, "去做作业")
        assertEquals(QListActivity::class.java.name, shadowOf(series).nextStartedActivity.component!!.className)
        // The series screen sets the list's id to its batch and clears the camp flag.
        assertEquals(21 to false, QListActivity.id to QListActivity.isXly)
    }

    @Test
    fun seriesListExpandsAChapterToItsLessons() {
        val a = list(21, false, "第一章 马克思主义基本原理")
        // Chapters start collapsed; tapping one shows its lessons.
        assertFalse("第一讲 唯物论" in texts(a))
        tap(a.window.decorView, "第一章 马克思主义基本原理")
        tap(a.window.decorView, "第一讲 唯物论")
        val started = shadowOf(a).nextStartedActivity
        assertEquals(201, started.getIntExtra(QuestionActivity.COURSEID, 0))
        assertEquals(3, started.getIntExtra(QuestionActivity.PAPERID, 0))
        assertFalse(started.getBooleanExtra(QuestionActivity.IS_XLY, false))
    }

    @Test
    fun submittedHomeworkIsScoredByTheServerAndOpensThePoster() {
        // Day2 课后练习: multi (ACD, 10 points), single (B, 5 points)
        val a = paper(102, 2, xly = true)
        // A, C and D are picked on the multiple-choice page, which stays shown, so the single
        // choice is reached through the card and answered A instead of B.
        answer(a, "A. a")
        answer(a, "C. e")
        answer(a, "D. o")
        jumpTo(a, "2")
        answer(a, "A. go")
        assertTrue(a.submit().isShown)
        a.submit().performClick()
        idleUntil { a.findViewById<CommTitleView>(R.id.commtitle).title == "答案解析" }
        assertEquals("生成海报", a.submit().text.toString())

        val poster = shadowOf(a).nextStartedActivity
        assertEquals(QShareActivity::class.java.name, poster.component!!.className)
        val s = Robolectric.buildActivity(QShareActivity::class.java, poster).setup().get()
        idleUntil { s.findViewById<TextView>(R.id.tv_share_time_content).text.toString() == "15" }
        // tv_share_time_content reads 15 and tv_share_correct_content reads 10, the points of the
        // multiple choice answered right; the wrong single choice adds nothing.
        assertEquals("10", s.findViewById<TextView>(R.id.tv_share_correct_content).text.toString())
    }

    @Test
    fun submittingWithAnUnansweredQuestionIsRefused() {
        // Only question 3 is answered, so submitting must stop with a toast, keep the 答题 title and
        // start no activity.
        val a = paper(101, 1, xly = true)
        jumpTo(a, "3")
        answer(a, "A. 正确")
        a.submit().performClick()
        QbankSupport.assertToast("有未答题目,请查看答题卡完成全部题目后提交")
        assertEquals("答题", a.findViewById<CommTitleView>(R.id.commtitle).title)
        assertEquals(null, shadowOf(a).nextStartedActivity)
    }

    @Test
    fun aPageBoundBesideTheOneShownKeepsItsOwnResult() {
        // Day1 课后练习: single (A), single (B), judge (A)
        val a = paper(101, 1, xly = true)
        // Each single-choice and judge answer moves on to the next page, so three taps answer the
        // three questions.
        answer(a, "A. 放弃")
        answer(a, "A. quickly")
        answer(a, "A. 正确")
        a.submit().performClick()
        idleUntil { a.findViewById<View>(R.id.tv_replay).isShown }
        jumpTo(a, "2")
        // Row 1 is bound first, so the judge page bound beside it must take isCorrect from its own
        // answer, not from the page shown.
        row(a.findViewById(R.id.rv_question), 1)
        a.findViewById<RecyclerView>(R.id.rv_question).scrollBy(100, 0) // binds the judge page
        assertTrue(a.questionAdapter.data[2].isCorrect)
        // a replay leaves the paper unsubmitted for the other tests
        a.findViewById<View>(R.id.tv_replay).performClick()
        idleUntil { a.supportFragmentManager.fragments.any { it is DialogFragment } }
        // The replay confirmation is a DialogFragment; its tv_right view confirms.
        a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().requireView().findViewById<View>(R.id.tv_right).performClick()
        idleUntil { a.submit().text.toString() == "确认交卷" }
    }

    @Test
    fun replayingASubmittedPaperStartsAFreshAttempt() {
        // 第一讲 作业: single (A), judge (A)
        val a = paper(201, 3, xly = false)
        answer(a, "A. 物质")
        answer(a, "A. 正确")
        a.submit().performClick()
        idleUntil { a.findViewById<View>(R.id.tv_replay).isShown }
        a.findViewById<View>(R.id.tv_replay).performClick()
        idleUntil { a.supportFragmentManager.fragments.any { it is DialogFragment } }
        a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().requireView().findViewById<View>(R.id.tv_right).performClick()

        // A fresh attempt shows 确认交卷 again with the paper reloaded; the title, hidden replay
        // button, 1/2 counter and unchecked options show the old answers are gone.
        idleUntil { a.submit().text.toString() == "确认交卷" && a.questionAdapter.data.isNotEmpty() }
        assertEquals("答题", a.findViewById<CommTitleView>(R.id.commtitle).title)
        assertFalse(a.findViewById<View>(R.id.tv_replay).isShown)
        assertTrue(a.findViewById<TextView>(R.id.tv_question_no).text.startsWith("1/2"))
        val options = QbankSupport.views(row(a.findViewById(R.id.rv_question), 0)).filterIsInstance<CheckableConstraintLayout>()
        assertTrue(options.isNotEmpty() && options.none { it.isChecked })
    }
}
