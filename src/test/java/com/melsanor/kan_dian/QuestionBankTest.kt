package com.melsanor.kan_dian

import android.content.Intent
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.melsanor.comm_core.weight.commtitle.CommTitleView
import com.melsanor.kan_dian.QbankSupport.row
import com.melsanor.kan_dian.QbankSupport.settle
import com.melsanor.kan_dian.QbankSupport.tap
import com.melsanor.kan_dian.QbankSupport.texts
import com.melsanor.kan_dian.ui.qbank.QChangeSubjectDialog
import com.melsanor.kan_dian.ui.qbank.QDirectoryActivity
import com.melsanor.kan_dian.ui.qbank.QResultActivity
import com.melsanor.kan_dian.ui.qbank.TKQuestionActivity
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

/** The question bank (题库): directory, subject switch, answering, answer card and the score report. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class QuestionBankTest {

    @Before
    fun logIn() = QbankSupport.logIn("13800138002")

    private fun directory(): QDirectoryActivity {
        val a = Robolectric.buildActivity(QDirectoryActivity::class.java).setup().get()
        idleUntil { "第一章 词汇与语法" in texts(a) }
        return a
    }

    private fun question(type: Int, paper: Int, isNew: Int, pos: Int = -1): TKQuestionActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), TKQuestionActivity::class.java)
            .putExtra(TKQuestionActivity.QUESTION_TYPE, type).putExtra(TKQuestionActivity.SUBJECTID, 1)
            .putExtra(TKQuestionActivity.CHAPTERID, paper).putExtra(TKQuestionActivity.Q_ISNEW, isNew)
            .putExtra(TKQuestionActivity.Q_RESULE_POS, pos)
        val a = Robolectric.buildActivity(TKQuestionActivity::class.java, intent).setup().get()
        idleUntil { a.questionAdapter.data.isNotEmpty() }
        return a
    }

    /** Taps an option ("A. 放弃") on the question shown and waits for its answer to reach the server. */
    private fun answer(a: TKQuestionActivity, option: String) {
        tap(row(a.findViewById(R.id.rv_question), a.currentIndex), option)
        settle()
    }

    private fun TKQuestionActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun directoryListsThePapersOfTheKindPickedAndOpensOne() {
        val a = directory()
        assertEquals("考研英语", a.findViewById<CommTitleView>(R.id.q_directory_title).title)
        a.findViewById<RadioButton>(R.id.rb_q_type_kqmn).performClick()
        idleUntil { "考前模拟卷一" in texts(a) }
        assertFalse("第一章 词汇与语法" in texts(a))

        tap(a.window.decorView, "考前模拟卷一")
        val started = shadowOf(a).nextStartedActivity
        assertEquals(TKQuestionActivity::class.java.name, started.component!!.className)
        assertEquals(TKQuestionActivity.Q_TYPE_KQMN, started.getIntExtra(TKQuestionActivity.QUESTION_TYPE, 0))
        assertEquals(3, started.getIntExtra(TKQuestionActivity.CHAPTERID, 0))
        assertEquals(-1, started.getIntExtra(TKQuestionActivity.Q_RESULE_POS, 0))
    }

    @Test
    fun switchingTheSubjectListsItsPapers() {
        val a = directory()
        a.findViewById<CommTitleView>(R.id.q_directory_title).rightView.performClick()
        idleUntil { a.supportFragmentManager.fragments.any { it is QChangeSubjectDialog } }
        val dialog = a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        tap(dialog.requireView(), "考研政治")
        idleUntil { "第一章 马克思主义哲学" in texts(a) }

        assertEquals("考研政治", a.findViewById<CommTitleView>(R.id.q_directory_title).title)
        assertFalse("第一章 词汇与语法" in texts(a))
        assertTrue(a.supportFragmentManager.fragments.none { it is QChangeSubjectDialog })
    }

    @Test
    fun mockExamIsScoredByTheServerWithMultiChoiceAnswersJoined() {
        // 考前模拟卷一: single (A), judge (A), multi (ABD), judge (A), worth 5, 5, 10 and 5
        val a = question(TKQuestionActivity.Q_TYPE_KQMN, 3, isNew = 1)
        answer(a, "A. 放弃")
        assertEquals(1, a.currentIndex)
        answer(a, "B. 错误")
        answer(a, "A. but")
        answer(a, "B. however")
        answer(a, "D. although")
        assertEquals(2, a.currentIndex)
        // the multi-choice question waits; the answer card takes the user to the last one
        a.findViewById<android.view.View>(R.id.iv_question_card).performClick()
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "4")
        answer(a, "A. 正确")
        assertTrue(a.findViewById<TextView>(R.id.tv_finish_up_job).isShown)
        a.findViewById<TextView>(R.id.tv_finish_up_job).performClick()

        val toResult = shadowOf(a).nextStartedActivity
        assertEquals(QResultActivity::class.java.name, toResult.component!!.className)
        val r = Robolectric.buildActivity(QResultActivity::class.java, toResult).setup().get()
        idleUntil { r.findViewById<TextView>(R.id.tv_q_right_count).text.toString() == "3" }
        assertEquals("20分", r.findViewById<TextView>(R.id.tv_q_result_correct_rate).text.toString())
        assertEquals("总得分", r.findViewById<TextView>(R.id.tv_q_result_child).text.toString())
    }

    @Test
    fun chapterPracticeLocksAWrongAnswerWithItsAnalysisAndResumesWhereLeft() {
        // 第一章 词汇与语法: single (A), single (B), multi (ACD), single (B)
        val a = question(TKQuestionActivity.Q_TYPE_ZJLX, 1, isNew = 1)
        answer(a, "B. 获得")
        assertEquals(0, a.currentIndex)
        idleUntil { "正确答案 A" in texts(a) }
        assertTrue("我的答案 B" in texts(a))
        answer(a, "A. 放弃")
        assertEquals("a locked question takes no other answer", 0, a.currentIndex)

        val again = question(TKQuestionActivity.Q_TYPE_ZJLX, 1, isNew = 0)
        idleUntil { again.currentIndex == 1 }
        assertTrue(again.text(R.id.tv_question_no).startsWith("2/4"))
    }

    @Test
    fun resultGridOpensTheReviewAtTheQuestionTapped() {
        val a = question(TKQuestionActivity.Q_TYPE_KQMN, 3, isNew = 1)
        answer(a, "B. 获得")
        val r = Robolectric.buildActivity(QResultActivity::class.java, Intent(a, QResultActivity::class.java)
            .putExtra(TKQuestionActivity.QUESTION_TYPE, TKQuestionActivity.Q_TYPE_KQMN).putExtra(TKQuestionActivity.SUBJECTID, 1)
            .putExtra(TKQuestionActivity.CHAPTERID, 3)).setup().get()
        idleUntil { r.findViewById<TextView>(R.id.tv_q_error_count).text.toString() == "4" }
        assertEquals("0", r.findViewById<TextView>(R.id.tv_q_right_count).text.toString())

        row(r.findViewById(R.id.rv_q_result), 2).performClick()
        val review = shadowOf(r).nextStartedActivity
        assertEquals(2, review.getIntExtra(TKQuestionActivity.Q_RESULE_POS, -1))
        val b = Robolectric.buildActivity(TKQuestionActivity::class.java, review).setup().get()
        idleUntil { b.questionAdapter.data.isNotEmpty() && b.currentIndex == 2 }
        assertEquals("答案解析", b.findViewById<CommTitleView>(R.id.common_title).title)
        assertFalse(b.findViewById<TextView>(R.id.tv_view_answer).isShown)
    }
}
