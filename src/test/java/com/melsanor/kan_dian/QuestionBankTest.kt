/*
 * Drives the question bank screens as a logged-in user through QbankSupport's bank, answer, tap,
 * row and settle helpers, and follows each screen change through
 * shadowOf(...).nextStartedActivity. Answers go to TestServer and stay in its state, so a later
 * bank() call with isNew = 0 reads back what earlier taps recorded. One test edits that shared
 * state directly and restores it in a finally block.
 */
package com.melsanor.kan_dian

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonArray
import com.melsanor.comm_core.weight.commtitle.CommTitleView
import com.melsanor.helper.LoginInOutHelper
import com.melsanor.kan_dian.QbankSupport.answer
import com.melsanor.kan_dian.QbankSupport.bank
import com.melsanor.kan_dian.QbankSupport.row
import com.melsanor.kan_dian.QbankSupport.text
import com.melsanor.kan_dian.QbankSupport.tap
import com.melsanor.kan_dian.QbankSupport.texts
import com.melsanor.kan_dian.entity.QuestionLEntetBean
import com.melsanor.kan_dian.ui.qbank.QChangeSubjectDialog
import com.melsanor.kan_dian.ui.qbank.QDirectoryActivity
import com.melsanor.kan_dian.ui.qbank.QResultActivity
import com.melsanor.kan_dian.ui.qbank.TKQuestionActivity
import com.melsanor.weight.question.CheckableConstraintLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

    /**
     * Runs before every test. QbankSupport.logIn also installs the counting Rx schedule handler
     * that answer() and settle() wait on, so it has to run before any screen is built.
     */
    @Before
    fun logIn() = QbankSupport.logIn("13800138002")

    @After
    fun logOut() = LoginInOutHelper.onLoginOut()

    /**
     * Opens the directory with no extras and returns once "第一章 词汇与语法" is listed. That is the paper
     * shown for 考研英语 before a kind is picked, so callers always assert on a loaded list.
     */
    private fun directory(): QDirectoryActivity {
        val a = Robolectric.buildActivity(QDirectoryActivity::class.java).setup().get()
        idleUntil { "第一章 词汇与语法" in texts(a) }
        return a
    }

    @Test
    fun directoryListsThePapersOfTheKindPickedAndOpensOne() {
        // Records an answer on mock paper 3 first, so that reopening the paper at the end of this
        // test shows whether that answer is kept.
        answer(bank(TKQuestionActivity.Q_TYPE_KQMN, 3), "A. 放弃")
        val a = directory()
        assertEquals("考研英语", a.findViewById<CommTitleView>(R.id.q_directory_title).title)
        a.findViewById<RadioButton>(R.id.rb_q_type_kqmn).performClick()
        idleUntil { "考前模拟卷一" in texts(a) }
        assertFalse("第一章 词汇与语法" in texts(a))

        tap(a.window.decorView, "考前模拟卷一")
        val started = shadowOf(a).nextStartedActivity
        assertEquals(TKQuestionActivity::class.java.name, started.component!!.className)
        // The started intent carries the kind and the paper's id as CHAPTERID (3 for 考前模拟卷一). Its
        // review position is -1, the same value bank() passes by default.
        assertEquals(TKQuestionActivity.Q_TYPE_KQMN, started.getIntExtra(TKQuestionActivity.QUESTION_TYPE, 0))
        assertEquals(3, started.getIntExtra(TKQuestionActivity.CHAPTERID, 0))
        assertEquals(-1, started.getIntExtra(TKQuestionActivity.Q_RESULE_POS, 0))
        // a mock exam clears its record on leaving: it starts again at question 1, no answer shown
        val b = Robolectric.buildActivity(TKQuestionActivity::class.java, started).setup().get()
        idleUntil { b.questionAdapter.data.isNotEmpty() }
        // Question 1 of this paper's four; startsWith leaves room for any text after the count.
        assertTrue(b.text(R.id.tv_question_no).startsWith("1/4"))
        // Options are CheckableConstraintLayout views inside the first page. None of them is
        // checked, so the answer recorded at the start of this test does not show.
        assertTrue(QbankSupport.views(row(b.findViewById(R.id.rv_question), 0)).filterIsInstance<CheckableConstraintLayout>().none { it.isChecked })
    }

    @Test
    fun switchingTheSubjectListsItsPapers() {
        val a = directory()
        // The title's right view opens QChangeSubjectDialog; single() also fails if more than one
        // dialog fragment is attached.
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
        val a = bank(TKQuestionActivity.Q_TYPE_KQMN, 3, isNew = 1)
        // Answering a single-choice question moves on by itself (currentIndex is 1 after the next
        // answer), so going back to question 1 takes the answer card.
        answer(a, "B. 获得")
        // going back to change a single answer sends the new option alone
        a.findViewById<View>(R.id.iv_question_card).performClick()
        // The answer card is a plain Dialog, hence ShadowDialog; its cells are labelled with
        // question numbers from 1.
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "1")
        answer(a, "A. 放弃")
        assertEquals(1, a.currentIndex)
        answer(a, "B. 错误")
        answer(a, "A. but")
        answer(a, "B. however")
        answer(a, "D. although")
        // Three taps pick A, B and D, and currentIndex stays 2, because a multi-choice answer does
        // not move on by itself.
        assertEquals(2, a.currentIndex)
        // the multi-choice question waits; the answer card takes the user to the last one
        a.findViewById<View>(R.id.iv_question_card).performClick()
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "4")
        answer(a, "A. 正确")
        assertTrue(a.findViewById<TextView>(R.id.tv_finish_up_job).isShown)
        a.findViewById<TextView>(R.id.tv_finish_up_job).performClick()

        val toResult = shadowOf(a).nextStartedActivity
        assertEquals(QResultActivity::class.java.name, toResult.component!!.className)
        val r = Robolectric.buildActivity(QResultActivity::class.java, toResult).setup().get()
        // The score traced: question 1 ends on A (right, 5), question 2 on B (wrong, 0), question
        // 3 on ABD (right, 10) and question 4 on A (right, 5). That gives 3 right and 5 + 10 + 5 =
        // 20 points.
        idleUntil { r.text(R.id.tv_q_right_count) == "3" }
        assertEquals("20分", r.text(R.id.tv_q_result_correct_rate))
        assertEquals("总得分", r.text(R.id.tv_q_result_child))
        // in the review, the judge page bound beside the first keeps its own result (B. 错误 is wrong)
        val review = bank(TKQuestionActivity.Q_TYPE_KQMN, 3, isNew = 0, pos = 0)
        // A horizontal scroll of 100 px makes the list bind page 1 beside page 0. Its isCorrect
        // must still reflect question 2's wrong answer.
        review.findViewById<RecyclerView>(R.id.rv_question).scrollBy(100, 0)
        assertFalse(review.questionAdapter.data[1].isCorrect)
    }

    @Test
    fun chapterPracticeLocksAWrongAnswerWithItsAnalysisAndResumesWhereLeft() {
        // 第一章 词汇与语法: single (A), single (B), multi (ACD), single (B)
        val a = bank(TKQuestionActivity.Q_TYPE_ZJLX, 1, isNew = 1)
        // In chapter practice a wrong answer does not move on: currentIndex stays 0, and the page
        // shows both the right option and the chosen one.
        answer(a, "B. 获得")
        assertEquals(0, a.currentIndex)
        idleUntil { "正确答案 A" in texts(a) }
        assertTrue("我的答案 B" in texts(a))
        answer(a, "A. 放弃")
        assertEquals("a locked question takes no other answer", 0, a.currentIndex)
        // a multi answer with a wrong option (B) before a right one (C) is wrong, not half right
        a.findViewById<View>(R.id.iv_question_card).performClick()
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "3")
        answer(a, "B. b")
        answer(a, "C. e")
        // the report waits until every question is answered
        a.findViewById<View>(R.id.iv_question_card).performClick()
        // 查看成绩 starts nothing while questions 2 and 4 have no answer. Question 3's answer of B and
        // C is not marked half right.
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "查看成绩")
        assertNull(shadowOf(a).nextStartedActivity)
        assertFalse(a.questionAdapter.data[2].isHalfRight)

        val again = bank(TKQuestionActivity.Q_TYPE_ZJLX, 1, isNew = 0)
        // The server now holds answers for questions 1 and 3 only; the reopened paper lands on
        // index 1, which is question 2 ("2/4").
        idleUntil { again.currentIndex == 1 }
        assertTrue(again.text(R.id.tv_question_no).startsWith("2/4"))
        // 查看答案 reveals the answer of the question shown
        again.findViewById<View>(R.id.tv_view_answer).performClick()
        idleUntil { "正确答案 B" in texts(again) }
    }

    @Test
    fun eachLeaveDialogShowsItsOwnMessage() {
        // Both kinds are open at once and back is pressed on both. The check is that the chapter
        // screen's own dialog carries the chapter message.
        val chapter = bank(TKQuestionActivity.Q_TYPE_ZJLX, 1)
        val mock = bank(TKQuestionActivity.Q_TYPE_KQMN, 3)
        chapter.onBackPressed()
        mock.onBackPressed()
        // Waits until the dialog fragment has a view, not merely until it is attached.
        idleUntil { chapter.supportFragmentManager.fragments.any { it is DialogFragment && it.view != null } }
        val shown = chapter.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().requireView()
        assertTrue("您的答题记录将会被保存，下次可继续答题。" in texts(shown))
    }

    @Test
    fun aPaperWithoutQuestionsOpensEmpty() {
        // Takes the paper at index 1 of the server's tkPapers array and keeps its questions so
        // they can be put back.
        val paper = TestServer.server.state().getAsJsonArray("tkPapers")[1].asJsonObject // 2023年真题精选
        val questions = paper["questions"]
        // Locks on the server object while changing its state, as the other reads and writes of
        // that state in these tests do.
        synchronized(TestServer.server) { paper.add("questions", JsonArray()) }
        try {
            val a = Robolectric.buildActivity(TKQuestionActivity::class.java, Intent(RuntimeEnvironment.getApplication(), TKQuestionActivity::class.java)
                .putExtra(TKQuestionActivity.QUESTION_TYPE, TKQuestionActivity.Q_TYPE_ZTLX).putExtra(TKQuestionActivity.SUBJECTID, 1)
                .putExtra(TKQuestionActivity.CHAPTERID, 2)).setup().get()
            // With no question data to wait for, settle() waits on the pending Rx tasks instead.
            QbankSupport.settle()
            assertEquals(0, a.findViewById<ProgressBar>(R.id.pb_question).max)
            assertFalse("no crash: the loading ends", ShadowDialog.getLatestDialog().isShowing)
        } finally {
            // Restores the questions even when an assertion fails, so later tests see the whole
            // paper.
            synchronized(TestServer.server) { paper.add("questions", questions) }
        }
    }

    @Test
    fun resultGridOpensTheReviewAtTheQuestionTapped() {
        val a = bank(TKQuestionActivity.Q_TYPE_KQMN, 3, isNew = 1)
        // Question 1 gets B (wrong). Question 3 gets C and D against ABD (wrong). Questions 2 and
        // 4 are left empty.
        answer(a, "B. 获得")
        // a multi answer with a wrong option (C) before a right one (D)
        a.findViewById<View>(R.id.iv_question_card).performClick()
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "3")
        answer(a, "C. and")
        answer(a, "D. although")
        a.findViewById<View>(R.id.iv_question_card).performClick()
        // 确认交卷 on the answer card submits even with questions unanswered, and starts
        // QResultActivity.
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "确认交卷")
        val r = Robolectric.buildActivity(QResultActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        // Four errors and no right answer: the two wrong answers plus the two questions left
        // empty.
        idleUntil { r.text(R.id.tv_q_error_count) == "4" }
        assertEquals("0", r.text(R.id.tv_q_right_count))
        // the share poster carries the counts shown
        assertEquals("4", r.mShareView!!.findViewById<TextView>(R.id.tv_qbank_share_wrong_num).text.toString())
        assertEquals("0", r.mShareView!!.findViewById<TextView>(R.id.tv_qbank_share_answer_num).text.toString())

        // Tapping cell 2 of the result grid, which is question 3, starts the review at that
        // position.
        row(r.findViewById(R.id.rv_q_result), 2).performClick()
        assertFalse("wrong, not half right", (r.findViewById<RecyclerView>(R.id.rv_q_result).adapter as BaseQuickAdapter<QuestionLEntetBean.QuestionListBean, *>).data[2].isHalfRight)
        val review = shadowOf(r).nextStartedActivity
        assertEquals(2, review.getIntExtra(TKQuestionActivity.Q_RESULE_POS, -1))
        val b = Robolectric.buildActivity(TKQuestionActivity::class.java, review).setup().get()
        idleUntil { b.questionAdapter.data.isNotEmpty() && b.currentIndex == 2 }
        assertEquals("答案解析", b.findViewById<CommTitleView>(R.id.common_title).title)
        assertFalse(b.findViewById<TextView>(R.id.tv_view_answer).isShown)
    }
}
