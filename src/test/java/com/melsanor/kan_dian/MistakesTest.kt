/*
 * Tests the wrong-question and favourite lists. Each test logs in as 13800138002 through
 * QbankSupport and logs out afterwards. Questions are answered or starred through the QbankSupport
 * helpers. list then opens LikeErrorQuestionListActivity with type 1 (wrong) or 2 (favourites) and
 * waits for a text, and its rows lead to LikeErrorQuestionAnswerListActivity. One test logs out
 * halfway so that refreshes fail, and checks that neither screen keeps spinning.
 */
package com.melsanor.kan_dian

import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import com.melsanor.comm_core.weight.commtitle.CommTitleView
import com.melsanor.comm_core.web.WebViewActivity
import com.melsanor.helper.LoginInOutHelper
import com.melsanor.kan_dian.QbankSupport.answer
import com.melsanor.kan_dian.QbankSupport.bank
import com.melsanor.kan_dian.QbankSupport.assertToast
import com.melsanor.kan_dian.QbankSupport.row
import com.melsanor.kan_dian.QbankSupport.settle
import com.melsanor.kan_dian.QbankSupport.tap
import com.melsanor.kan_dian.QbankSupport.texts
import com.melsanor.kan_dian.ui.likeerrorlist.AnswerQuestionType
import com.melsanor.kan_dian.ui.likeerrorlist.LikeErrorQuestionAnswerListActivity
import com.melsanor.kan_dian.ui.likeerrorlist.LikeErrorQuestionListActivity
import com.melsanor.kan_dian.ui.likeerrorlist.TreeId
import com.melsanor.kan_dian.ui.qbank.TKQuestionActivity
import com.melsanor.kan_dian.ui.qbank.work.QuestionActivity
import org.junit.After
import com.scwang.smartrefresh.layout.SmartRefreshLayout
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** Wrong and favourite questions (我的错题, 我的收藏): how questions get there and the lists that show them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class MistakesTest {

    @Before
    fun logIn() = QbankSupport.logIn("13800138002")

    @After
    fun logOut() = LoginInOutHelper.onLoginOut()

    /**
     * The getter reads the test application each time it is used.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The list as MyFragment opens it: 1 wrong questions, 2 favourites. */
    private fun list(type: Int, shows: String): ActivityController<LikeErrorQuestionListActivity> {
        // The type travels under the "type" extra, as MyFragment sends it.
        val c = Robolectric.buildActivity(LikeErrorQuestionListActivity::class.java, Intent(app, LikeErrorQuestionListActivity::class.java)
            .putExtra("type", type)).setup()
        // The list loads asynchronously, so the screen is returned only once it shows the given
        // text.
        idleUntil { shows in texts(c.get()) }
        return c
    }

    @Test
    fun aWrongAnswerLandsInTheWrongQuestionList() {
        // 2023年政治真题精选 (考研政治): the first question's answer is D
        val q = bank(TKQuestionActivity.Q_TYPE_ZTLX, 5)
        // A is answered while D is correct, so the question counts as wrong.
        answer(q, "A. 实事求是")

        val a = list(AnswerQuestionType.TypeErrorQuestion, "考研政治").get()
        assertEquals("我的错题", a.findViewById<CommTitleView>(R.id.commtitle).title)
        // Only the first row of the list is checked.
        assertTrue("错题数：1" in texts(row(a.findViewById(R.id.mRvLikeErrorQuestionList), 0)))
        tap(a.window.decorView, "查看题目")
        // 查看题目 starts the answer list with the list type and tree id "2".
        val toAnswers = shadowOf(a).nextStartedActivity
        assertEquals(AnswerQuestionType.TypeErrorQuestion, toAnswers.getIntExtra(AnswerQuestionType.Type, 0))
        assertEquals("2", toAnswers.getStringExtra(TreeId))

        // The answer list is built from the very intent that was started.
        val b = Robolectric.buildActivity(LikeErrorQuestionAnswerListActivity::class.java, toAnswers).setup().get()
        idleUntil { "毛泽东思想活的灵魂的基本方面不包括" in texts(b) }
        assertEquals("错题列表", b.findViewById<CommTitleView>(R.id.commtitle).title)
        // The one wrong answer above is counted as one attempt and one error.
        assertTrue("本题作答1次，答错1次" in texts(b))
    }

    @Test
    fun aFailedRefreshStopsItsSpinner() {
        val lists = list(AnswerQuestionType.TypeErrorQuestion, "我的错题").get()
        // Tree id "1" is passed by hand here instead of through a row tap.
        val answers = Robolectric.buildActivity(LikeErrorQuestionAnswerListActivity::class.java, Intent(app, LikeErrorQuestionAnswerListActivity::class.java)
            .putExtra(AnswerQuestionType.Type, AnswerQuestionType.TypeErrorQuestion).putExtra(TreeId, "1")).setup().get()
        // Both screens finish their first load before the logout.
        settle()
        // After the logout, every refresh below fails.
        LoginInOutHelper.onLoginOut()
        for (a in listOf(lists, answers)) {
            val refresh = a.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
            // Each screen's refresh has to end after the failed request.
            refresh.autoRefresh()
            settle()
            assertFalse(refresh.isRefreshing)
        }
    }

    @Test
    fun aFavouriteAddedWhileAnsweringIsListedAndRemovedFromHomework() {
        // abandon 的意思是: first in 考前模拟卷一 and in the Day1 homework
        val q = bank(TKQuestionActivity.Q_TYPE_KQMN, 3)
        // mTvIsLive toggles the favourite on the question shown.
        q.findViewById<View>(R.id.mTvIsLive).performClick()
        settle()
        assertToast("已收藏")
        // The favourite is listed under its subject, 考研英语.
        val favourites = list(AnswerQuestionType.TypeLikeQuestion, "考研英语")
        val a = favourites.get()
        assertEquals("我的收藏", a.findViewById<CommTitleView>(R.id.commtitle).title)
        assertTrue("共1题" in texts(a))

        tap(a.window.decorView, "开始练习")
        // 开始练习 opens the mode dialog as a DialogFragment.
        idleUntil { a.supportFragmentManager.fragments.any { it is DialogFragment } }
        val modes = a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().requireView()
        modes.findViewById<View>(R.id.mVAnswerQuestion1).performClick() // 练习模式 (2)
        tap(modes, "开始练习")
        val practice = shadowOf(a).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, practice.component!!.className)
        assertEquals("收藏练习", practice.getStringExtra("title"))
        // The practice url carries tiType=2, mode=2 and treeId=1.
        assertTrue(practice.getStringExtra("url")!!.contains("tiType=2&mode=2&treeId=1&"))

        // The homework is opened with course 101, paper 1 and IS_XLY true; its first question is
        // the starred one.
        val hw = Robolectric.buildActivity(QuestionActivity::class.java, Intent(app, QuestionActivity::class.java)
            .putExtra(QuestionActivity.COURSEID, 101).putExtra(QuestionActivity.PAPERID, 1)
            .putExtra(QuestionActivity.IS_XLY, true)).setup().get()
        // The questions load asynchronously before the toggle can be tapped.
        idleUntil { hw.questionAdapter.data.isNotEmpty() }
        settle()
        // The same toggle on the homework screen removes the favourite.
        hw.findViewById<View>(R.id.mTvIsLive).performClick()
        settle()
        assertToast("已取消收藏")
        // back on the list, it loads again
        favourites.pause().resume()
        idleUntil { "考研英语" !in texts(a) }
        // With the only favourite gone, the list shows its empty text.
        assertTrue("暂无题目" in texts(a))
    }
}
