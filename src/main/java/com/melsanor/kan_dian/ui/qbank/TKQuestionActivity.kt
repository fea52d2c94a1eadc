/*
 * Runs a paged question-bank practice screen. It loads a paper from RequestModel, shows one
 * question per horizontally snapping page, and sends the answer each time an option is tapped or
 * the answer is revealed. The type code in the launch intent picks the mode. Chapter practice (3)
 * reveals the analysis after single and judge answers, while other modes move on and offer a
 * finish button on the last page. currentIndex is the shared cursor: the scroll listener,
 * scrollToP and the click handlers move it, and onPageChange, addFooter, submitQ, myAnswer and
 * rightAnswer read it. Analysis mode (isCKJX) starts from an extra position, at load or through
 * onNewIntent, and reveals every answer so that taps no longer change it.
 */
package com.melsanor.kan_dian.ui.qbank

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.a.h.ngv.NGV
import com.a.h.ngv.model.Page
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.helper.hasNetWorkConection
import com.melsanor.comm_core.helper.loge
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.helper.setVisible
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.comm_core.utils.rx.rxjava.RxJavaUtils
import com.melsanor.comm_core.weight.RecycleViewItemLine
import com.melsanor.comm_core.weight.commtitle.CommTitleView
import com.melsanor.comm_core.weight.commtitle.OnTitleLeftListener
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.api.RequestModel
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.dialog.TwoBtTitleDialog
import com.melsanor.kan_dian.entity.QuestionLEntetBean
import com.melsanor.weight.question.CheckableConstraintLayout
import com.melsanor.weight.question.MyMathView
import com.melsanor.weight.question.NoRecyclerView

class TKQuestionActivity : KTActivity() {

    override fun getCreateViewLayoutId(): Int {

        return R.layout.activity_tk_question
    }

    /**
     * Builds the pager. Each page binds one question into a nested vertical option list with the
     * title as its header. Option taps update the check state, the correctness and the question's
     * state before calling submitQ.
     */
    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {

//        答题引导页
        NGV.with(this).setL("Question")
                .setShowC(1)
                .addPage(Page.newInstance().setLayoutRes(R.layout.question_g_layout))
                .show()

        // The title comes from the type code in the launch intent; an unknown or missing code
        // (default 0) gives an empty title.
        findViewById<CommTitleView>(R.id.common_title).title =
                when (this@TKQuestionActivity.intent?.getIntExtra(QUESTION_TYPE, 0)) {
                    Q_TYPE_ZJLX -> "章节练习"
                    Q_TYPE_ZTLX -> "真题练习"
                    Q_TYPE_KQMN -> "考前模拟"
                    else -> ""
                }

        // Only chapter practice offers the reveal-answer button; onPageChange reads this
        // visibility to decide whether the bottom bar is shown.
        if (isZJLX) {
            findViewById<TextView>(R.id.tv_view_answer).setVisible()
        } else {
            findViewById<TextView>(R.id.tv_view_answer).setGone()
        }
        findViewById<NoRecyclerView>(R.id.rv_question).apply {
            isFocusable = false

            val linearLayoutManager = LinearLayoutManager(context)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            findViewById<NoRecyclerView>(R.id.rv_question).layoutManager = linearLayoutManager
            // Snapping makes a fling settle on a single page, so at rest the first and last
            // visible positions usually match and the midpoint below is that page.
            PagerSnapHelper().attachToRecyclerView(this)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // 获取第一个可见视图的位置
                    val firstVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    //最后一个
                    val lastVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    // Midpoint of the visible range: positions 3 and 4 give 3, and a settled page
                    // 5 gives 5. onPageChange runs on every scroll-state change, even when the
                    // index did not move.
                    if (currentIndex != (firstVisibleItemPosition + lastVisibleItemPosition) / 2) {
                        currentIndex = (firstVisibleItemPosition + lastVisibleItemPosition) / 2
                    }
                    onPageChange()

                }


            })
            adapter = object : BaseQuickAdapter<QuestionLEntetBean.QuestionListBean, BaseViewHolder>(R.layout.item_question_content) {
                override fun convert(helper: BaseViewHolder, item: QuestionLEntetBean.QuestionListBean) {


                    helper.getView<RecyclerView>(R.id.rv_question_item).apply {
                        isFocusable = false
                        layoutManager = LinearLayoutManager(context)
                        // Page views are recycled, so the divider is added only on the first bind
                        // of a view; otherwise each rebind would stack another decoration.
                        if (itemDecorationCount == 0)
                            addItemDecoration(RecycleViewItemLine(context, LinearLayoutManager.VERTICAL, 15, R.color.white))
                        val options = item.options
                        val optionAdapter = object : BaseQuickAdapter<QuestionLEntetBean.QuestionListBean.AnswersBean, BaseViewHolder>(R.layout.item_question_type_options, options) {
                            override fun convert(helper: BaseViewHolder, child: QuestionLEntetBean.QuestionListBean.AnswersBean) {

                                helper.getView<MyMathView>(R.id.mv_options_item).setText(HtmlUtil.getItem(child.optionTitle + ". " + child.optionContent))

                                helper.getView<CheckableConstraintLayout>(R.id.ccl_options_item).run {
                                    isChecked = child.isCheck
                                    // Revealed questions repaint each option as right,
                                    // missed-right or wrong; unrevealed ones show only the check
                                    // mark.
                                    if (item.isShowRight)
                                        setAnswerState(this, item, child, true)
                                }
                            }
                        }

                        // A header is inflated on every bind, but it goes onto the option adapter
                        // created in this same bind, so a page never holds two headers.
                        val headerView = View.inflate(context, R.layout.header_question_title, null)
                        headerView.findViewById<MyMathView>(R.id.mv_question_title).setText(item.title)
                        optionAdapter.addHeaderView(headerView)
                        optionAdapter.setOnItemClickListener { _, view, position ->

                            if (!hasNetWorkConection()) {
                                ToastUtils.showShort(getString(R.string.str_no_net_prompts))
                                return@setOnItemClickListener
                            }

                            // A footer means the analysis is already shown, and isShowRight means
                            // the answer is revealed; either one locks the question.
                            if (optionAdapter.footerLayoutCount > 0)
                                return@setOnItemClickListener
                            if (item.isShowRight)
                                return@setOnItemClickListener

                            // Tapping toggles the option. setAnswerState is called without
                            // isState, so it only recomputes item.isCorrect and leaves the colours
                            // alone.
                            optionAdapter.data[position].isCheck = !optionAdapter.data[position].isCheck
                            (view as CheckableConstraintLayout).run {
                                // For single choice, isCorrect here depends only on the tapped
                                // option: the right option checked gives true, a wrong option
                                // checked gives false.
                                setAnswerState(this, item, optionAdapter.data[position])
                                isChecked = optionAdapter.data[position].isCheck
                                if (optionAdapter.data[position].isCheck) {
                                    // State is written to the question at currentIndex rather than
                                    // to item, so this relies on the tapped page being the current
                                    // one. A state of 1 means at least one option is checked; 0
                                    // means none is.
                                    questionAdapter.data[currentIndex].state = 1
                                } else {
                                    questionAdapter.data[currentIndex].state = if (optionAdapter.data.count { it.isCheck } > 0) 1 else 0
                                }
                                // Single and judge questions keep one selection: every other option
                                // is cleared before the answer is sent, so a changed answer replaces
                                // the old one.
                                if (item.questionType == Q_TYPE_DANXUAN || item.questionType == Q_TYPE_PANDUAN)
                                    optionAdapter.data.forEachIndexed { index, bean -> if (index != position) bean.isCheck = false }
                                //若单选或者判断   点击后将答案显示
                                submitQ()
                                if (isZJLX) {//章节练习点击关闭所有选项，并将正确答案显示
                                    if (item.questionType == Q_TYPE_DANXUAN || item.questionType == Q_TYPE_PANDUAN) {
                                        item.isShowRight = true
                                        // A correct answer moves on at once, while a wrong one
                                        // stays and shows the analysis footer. On the last
                                        // question, currentIndex++ passes the end, and scrollToP
                                        // clamps it back and adds the footer instead of scrolling.
                                        if (item.isCorrect) {
                                            currentIndex++
                                            scrollToP(currentIndex)
                                        } else {
                                            addFooter()
                                        }
                                        // After an answer on the last question no scroll rebinds
                                        // the page, so the option list is refreshed here to paint
                                        // the right and wrong states.
                                        if (currentIndex == questionAdapter.data.size - 1) {
                                            optionAdapter.notifyDataSetChanged()
                                        }
                                    }
                                } else {

                                    if (item.questionType == Q_TYPE_DANXUAN || item.questionType == Q_TYPE_PANDUAN) {
                                        // Other modes move on after a single or judge answer.
                                        currentIndex++
                                        scrollToP(currentIndex)
                                    }

                                }
                            }

                        }
                        adapter = optionAdapter
                    }

                }

            }

        }
    }

    /**
     * Id of the answer session returned by getEnter; every submitQ call sends it with the answer.
     */
    var submissionId = 0
    /**
     * Can briefly equal the list size inside the click handlers, until scrollToP clamps it back to
     * the last index.
     */
    var currentIndex = 0
    /**
     * Null when currentIndex is past the end, which also covers an empty paper.
     */
    private val currentAdapterItemData: QuestionLEntetBean.QuestionListBean? get() = this.questionAdapter.data.run { if (this@TKQuestionActivity.currentIndex < this.size) this[this@TKQuestionActivity.currentIndex] else null }
    /**
     * Redraws the counter, the progress bar, the finish button and bottom bar, the favourite icon
     * and the analysis footer for currentIndex. Example: with 20 questions and currentIndex 19,
     * the label reads 20/20 plus the type label. The finish button then appears outside chapter
     * practice and analysis mode. A one-question paper never shows it, because currentIndex must
     * be above 0.
     */
    private fun onPageChange() {
        SpanUtils
                .with(findViewById<TextView>(R.id.tv_question_no))
                .append("${currentIndex + 1}")
                .setForegroundColor(CommonUtils.getColor(R.color.cl_FF7224))
                .setFontSize(20, true)
                .append("/${findViewById<ProgressBar>(R.id.pb_question).max} ${when (this@TKQuestionActivity.currentAdapterItemData?.questionType) {
                    Q_TYPE_DANXUAN -> "单选题"
                    Q_TYPE_DUOXUAN -> "多选题"
                    Q_TYPE_PANDUAN -> "判断题"
                    else -> ""
                }}")
                .setForegroundColor(CommonUtils.getColor(R.color.cl_BBBBBB))
                .setFontSize(16, true)
                .create()

        findViewById<ProgressBar>(R.id.pb_question).progress = currentIndex + 1
        if (currentIndex > 0 && currentIndex + 1 == findViewById<ProgressBar>(R.id.pb_question).max && !isZJLX && !isCKJX) {
            findViewById<TextView>(R.id.tv_finish_up_job).setVisible()
        } else {
            findViewById<TextView>(R.id.tv_finish_up_job).setGone()
        }


        // Must run after the finish button's visibility is set above, because the bar is shown
        // only when one of its two buttons is visible.
        findViewById<View>(R.id.v_quetion_bottom).visibility = if (findViewById<TextView>(R.id.tv_finish_up_job).visibility == View.VISIBLE || findViewById<TextView>(R.id.tv_view_answer).visibility == View.VISIBLE) View.VISIBLE else View.GONE
        // A paper without questions has no page to show.
        if (currentAdapterItemData == null) return
        // In chapter practice, an answered question is revealed as soon as its page is shown.
        if (questionAdapter.data[currentIndex].state == 1 && isZJLX) {
            questionAdapter.data[currentIndex].isShowRight = true
        }
        // An isFavorite of 0 shows the not-collected icon; any other value shows the collected
        // one.
        findViewById<ImageView>(R.id.mTvIsLive).setImageResource(if (questionAdapter.data[currentIndex].isFavorite == 0) R.drawable.vector_remove_like_list else R.drawable.vector_add_like_list)
        //刷新脚布局
        RxJavaUtils.delay(0) {
            // addFooter finds the page's option list through its view, and here it is scheduled
            // through RxJavaUtils.delay(0) instead of being called inline.
            addFooter()
        }

    }

    /**
     * Wires the reveal, answer card, favourite, title-back and finish buttons; each handler reads
     * currentIndex when it is clicked.
     */
    override fun initListener() {
        findViewById<TextView>(R.id.tv_view_answer).setOnClickListener {

            val data = this.questionAdapter.data
            // Ignores the click when nothing is loaded, when the cursor is past the end, or when
            // the answer is already revealed.
            if (data == null || currentIndex >= data.size || this.questionAdapter.data[currentIndex].isShowRight) {
                return@setOnClickListener
            }
            if (!hasNetWorkConection()) {
                ToastUtils.showShort(getString(R.string.str_no_net_prompts))
                return@setOnClickListener
            }
            // The question is marked answered and revealed, and the current selection is submitted
            // even when it is empty.
            this.questionAdapter.data[currentIndex].isShowRight = true
            this.questionAdapter.data[currentIndex].state = 1
            submitQ()
            this.addFooter()
            if (isZJLX) {
                // isCorrect here is whatever the last option tap or showRight left; an untouched
                // question keeps its earlier value.
                if (this.questionAdapter.data[currentIndex].isCorrect) {
                    currentIndex++
                    scrollToP(currentIndex)
                }

            }

        }

        // Opens the answer card over all questions. Its right button goes to the results, an item
        // tap jumps to that question, and the left button runs no code here.
        findViewById<ImageView>(R.id.iv_question_card).setOnClick {

            TKQuestionCardDialog(this,
                    intent.getIntExtra(QUESTION_TYPE, 0),
                    "继续答题",
                    if (isZJLX) "查看成绩" else "确认交卷",
                    isCKJX,
                    questionAdapter.data,
                    object : onQuestionCardClick {
                        override fun onRightClick() {
                            toResult()
                        }

                        override fun onLeftClick() {

                        }

                        override fun onItemClick(pos: Int) {
                            scrollToP(pos)

                        }
                    }).show()
        }
//        喜欢
        findViewById<ImageView>(R.id.mTvIsLive).setOnClickListener {
            this@TKQuestionActivity.addOrMoveLikeIntoList(this.currentIndex)
        }

        findViewById<CommTitleView>(R.id.common_title).setOnTitleBarListener(object : OnTitleLeftListener() {
            override fun onLeftClick(v: View?) {
                showBackDialog()
            }

            override fun onRightClick(v: View?) {
                super.onRightClick(v)
            }

        })

        findViewById<TextView>(R.id.tv_finish_up_job).setOnClickListener {
            toResult()
        }

    }

    /**
     * Toggles one question's favourite flag on the server: 0 becomes 1, and any other value
     * becomes 0. The local flag, the icon and the toast change only in onSuccess.
     */
    private fun addOrMoveLikeIntoList(index: Int) {
        questionAdapter.data?.let {
            // Out-of-range indexes, including a cursor past the end, do nothing.
            if (it.isEmpty() || index >= it.size || index < 0) return
            it[index]?.let { item ->

                val likeIntoList = if (item.isFavorite == 0) 1 else 0

                RequestModel().addOrMoveLikeIntoList(likeIntoList, item.questionMainId, lifecycleSubject, object : SuccessCallbacks<Any>() {
                    override fun onSuccess(t: Any?) {
                        item.isFavorite = likeIntoList
                        findViewById<ImageView>(R.id.mTvIsLive).setImageResource(if (item.isFavorite == 0) R.drawable.vector_remove_like_list else R.drawable.vector_add_like_list)
                        ToastUtils.showShort(if (item.isFavorite == 0) "已取消收藏" else "已收藏")
                    }
                })

            }
        }
    }

    /**
     * Recomputes ques.isCorrect from one option and, when isState is true, also paints that
     * option's layout. For single choice, only a right option or a checked wrong option changes
     * the result; an unchecked wrong option leaves it as it is.
     */
    private fun setAnswerState(layout: CheckableConstraintLayout, ques: QuestionLEntetBean.QuestionListBean, child: QuestionLEntetBean.QuestionListBean.AnswersBean, isState: Boolean = false) {
        if (ques.questionType == Q_TYPE_DANXUAN) {
            if (child.isRight == 1) {
                ques.isCorrect = child.isCheck
                if (isState) {
                    if (child.isCheck) {
                        layout.setRightState()
                    } else {
                        layout.setRightNoSelectState()
                    }
                }

            } else if (child.isCheck) {
                if (isState) {
                    layout.setErrorState()
                }
                ques.isCorrect = false
            }

        } else {
            if (child.isRight == 1) {
                if (child.isCheck) {
                    ques.isCorrect = true
                    if (isState)
                        layout.setRightState()
                } else {
                    ques.isCorrect = false
                    if (isState)
                        layout.setRightNoSelectState()
                }

            } else if (child.isCheck) {
                if (isState)
                    layout.setErrorState()
                ques.isCorrect = false
            }

            // For every type except single choice, including judge, the per-option assignments
            // above are overridden: the final result is whether ques's correct-answer string equals
            // the string built from its checked options (ques need not be the page shown).
            ques.isCorrect = ques.correctAnswer.toString() == ques.options.orEmpty().withIndex().filter { it.value.isCheck }.joinToString("") { XUtils.getOptions(it.index) }

        }

    }

    /**
     * Needs a network connection. It passes the original type, subject and chapter extras (0 when
     * absent) on to QResultActivity and leaves this screen on the stack.
     */
    fun toResult() {
        if (!hasNetWorkConection()) {
            ToastUtils.showShort(getString(R.string.str_no_net_prompts))
            return
        }
        startActivity(Intent(this, QResultActivity::class.java).apply {
            putExtra(QUESTION_TYPE, intent.getIntExtra(QUESTION_TYPE, 0))
            putExtra(SUBJECTID, intent.getIntExtra(SUBJECTID, 0))
            putExtra(CHAPTERID, intent.getIntExtra(CHAPTERID, 0))
        })

    }

    /**
     * Re-reads and casts the pager's adapter on every access, so it works only after initView has
     * set it.
     */
    val questionAdapter: BaseQuickAdapter<QuestionLEntetBean.QuestionListBean, BaseViewHolder> get() = findViewById<NoRecyclerView>(R.id.rv_question).adapter as BaseQuickAdapter<QuestionLEntetBean.QuestionListBean, BaseViewHolder>

    /**
     * Option adapter of the page view at currentIndex, found by a view lookup; it exists only
     * while that page is laid out.
     */
    val childAdapter: BaseQuickAdapter<QuestionLEntetBean.QuestionListBean.AnswersBean, BaseViewHolder>
        get() = (questionAdapter.getViewByPosition(findViewById<NoRecyclerView>(R.id.rv_question), currentIndex, R.id.rv_question_item) as RecyclerView).adapter as BaseQuickAdapter<QuestionLEntetBean.QuestionListBean.AnswersBean, BaseViewHolder>


    /**
     * Adds the analysis footer, with the analysis text and both answer strings, at most once per
     * option adapter, and only after the current question is revealed. Its presence also serves as
     * the lock that option taps check.
     */
    fun addFooter() {
        if (questionAdapter.data[currentIndex].isShowRight) {

            if (childAdapter.footerLayoutCount == 0) {
                val footerView = View.inflate(this, R.layout.footer_question_parsing, null)
                footerView.findViewById<MyMathView>(R.id.mv_question_parsing).setText(questionAdapter.data[currentIndex].analysis)
                footerView.findViewById<TextView>(com.melsanor.kandian.R.id.tv_right_answer).text = "正确答案 $rightAnswer"
                footerView.findViewById<TextView>(R.id.tv_my_answer).text = "我的答案 $myAnswer"

                childAdapter.run {
                    this.addFooterView(footerView)
                    this.notifyDataSetChanged()
                }
            }
        }
    }


    /**
     * Analysis-mode flag. It reveals all answers, hides the finish button, and lets back exit
     * without a dialog.
     */
    var isCKJX = false

    /**
     * 初始化后，获取题目
     */
    override fun initDataAfterView() {
        super.initDataAfterView()
        // Missing extras fall back to 0, and the fourth argument is always 0 here.
        requestModel.getEnter(intent?.getIntExtra(QUESTION_TYPE, 0)
                ?: 0,
                intent?.getIntExtra(SUBJECTID, 0)
                        ?: 0,
                intent?.getIntExtra(CHAPTERID, 0)
                        ?: 0,
                0, intent?.getIntExtra(Q_ISNEW, 0)
                ?: 0, lifecycleSubject, object : SuccessCallbacks<QuestionLEntetBean>() {
            override fun onSuccess(data: QuestionLEntetBean) {
                submissionId = data.submissionId

                // The progress bar's max also serves as the total in the counter, so it must be
                // set before onPageChange.
                findViewById<ProgressBar>(R.id.pb_question).max = data.questionList.size
                questionAdapter.setNewData(data.questionList)

                onPageChange()
                // data.current is 1-based, so a current of 5 scrolls to index 4. A value of 1 or
                // less with no result position stays on the first page. On both paths showRight
                // runs afterwards and restores checks and states from each saved answer.
                if (data.current <= 1 && getFromResult(intent) <= -1) {
                    showRight()
                } else {
                    // 获取索引
                    scrollToP(
                            if (getFromResult(intent) > -1) {
                                isCKJX = true
                                fromResult()
                                getFromResult(intent)
                            } else data.current - 1)
                    showRight()
                }

            }
        })
    }

    /**
     * An in-range position scrolls and redraws the page. A position at or past the end clamps the
     * cursor to the last question and only refreshes its footer.
     */
    fun scrollToP(pos: Int) {
        if (pos < questionAdapter.data.size) {
            findViewById<NoRecyclerView>(R.id.rv_question).scrollToPosition(pos)
            currentIndex = pos
            onPageChange()
        } else {
            currentIndex = questionAdapter.data.size - 1
            addFooter()
        }
    }

    override fun onBackPressed() {
        showBackDialog()
    }

    /**
     * Activity.onNewIntent does not replace getIntent(), so the mode checks and extras read
     * elsewhere still come from the launching intent; only the result position is read from
     * newIntent.
     */
    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)

        if (getFromResult(newIntent) > -1) {
            isCKJX = true
            fromResult()
            // Unlike showRight, this reveals every question without restoring the checked options
            // or states from saved answers.
            questionAdapter.data.forEach {
                it.isShowRight = true
            }
            scrollToP(this.getFromResult(newIntent))
        }

    }

    /**
     * 含有答案值显示
     */
    fun fromResult() {
        // Hiding the reveal button also hides the bottom bar on the next onPageChange, since
        // finish is hidden in this mode.
        findViewById<TextView>(R.id.tv_view_answer).setGone()
        findViewById<CommTitleView>(R.id.common_title).title = "答案解析"
    }


    /**
     * Java callers see this getter as getIsZJLX.
     */
    @get:JvmName("getIsZJLX")
    val isZJLX get() = (this.intent?.getIntExtra(QUESTION_TYPE, 0)) == Q_TYPE_ZJLX

    //显示答案值
    fun showRight() {
        // Restores every question from its saved answer; in analysis mode unanswered questions are
        // revealed too but keep state 0.
        questionAdapter.data.forEach {


            if (isCKJX) it.isShowRight = true
            if (ObjectUtils.isNotEmpty(it?.myAnswer?.answer)) {//已回答
                it.state = 1
                it.isShowRight = true
                it.isCorrect = it.myAnswer?.isCorrect == 1
                // An option is checked when the saved answer text contains its title: an answer AC
                // with titles A, B and C checks A and C.
                it.options.forEach { child -> child.isCheck = it.myAnswer?.answer?.contains(child.optionTitle) ?: false }

            } else {
                it.state = 0
            }
        }


    }

    /**
     * Returns -1 when the extra is absent; any value of 0 or more is a question index that
     * switches on analysis mode.
     */
    fun getFromResult(intent: Intent): Int = intent.getIntExtra(Q_RESULE_POS, -1)

    //提交当前题
    fun submitQ() {
        // Titles of the checked options in list order, taken from the question at currentIndex.
        val checkedTitles = questionAdapter.data[currentIndex].options.filter { it.isCheck }.map { it.optionTitle }

        // The list's text form [A, C] loses its brackets, commas and spaces, giving AC; a title
        // containing those characters loses them too.
        val answer = checkedTitles.toString().replace("[", "").replace("]", "").replace(",", "").replace(" ", "")
        loge("AAA", answer)
        // The local check state is already changed before this call, and nothing here uses the
        // reply.
        requestModel.getTKPaperAnswer(intent.getIntExtra(QUESTION_TYPE, 0),
                submissionId,
                questionAdapter.data[currentIndex].questionMainId,
                answer, lifecycleSubject, object : SuccessCallbacks<String>() {
            override fun onSuccess(data: String?) {

            }
        })
    }

    /**展示返回弹窗**/
    fun showBackDialog() {
        //答案解析模式退出
        if (isCKJX) {
            // Analysis mode leaves at once, with no dialog.
            super.onBackPressed()
            return
        }
        // Only chapter practice says the record is kept; the dialog itself only shows this text.
        val keepsRecord = getIntent().getIntExtra(QUESTION_TYPE, 0) == Q_TYPE_ZJLX
        TwoBtTitleDialog.getInstance(
                "是否退出", "取消", "退出", if (keepsRecord) {
            "您的答题记录将会被保存，下次可继续答题。"
        } else {
            "系统将清除答题记录，下一次将从第一题开始。"
        }
        ).apply {
            setOnRightClick {
                // Qualified super call: this class's own onBackPressed would show this dialog
                // again instead of leaving.
                super@TKQuestionActivity.onBackPressed()
            }
        }.show(supportFragmentManager, null)
    }

    /**
     * Concatenates XUtils.getOptions of each checked option's index in order, the same form that
     * setAnswerState compares with correctAnswer; no checks give an empty string.
     */
    val myAnswer: String
        get() {
            return questionAdapter.data[currentIndex]?.run {
                var myAnswer = ""
                this.options?.forEachIndexed { index, optionsBean ->

                    if (optionsBean.isCheck)
                        myAnswer += XUtils.getOptions(index)
                }
                myAnswer
            } ?: ""
        }

    /**
     * The correct answer as text for the footer, in the same toString form that setAnswerState
     * compares.
     */
    val rightAnswer: String get() = questionAdapter.data[currentIndex]?.run { this.correctAnswer }.toString()

    /**
     * Intent extra keys, question-type strings compared with questionType, and mode codes compared
     * with the QUESTION_TYPE extra.
     */
    companion object {
        //        章节练习3    真题练习1     考前模拟2
        val QUESTION_TYPE = "QUESTIONTYPE"
        val SUBJECTID = "SUBJECTID"
        val CHAPTERID = "CHAPTERID"
        //        单选
        val Q_TYPE_DANXUAN = "SINGLE_CHOICE"
        //        多选
        val Q_TYPE_DUOXUAN = "MULTI_CHOICE"
        //        判断
        val Q_TYPE_PANDUAN = "JUDGE_CHOICE"
        //        顺序填空
        val Q_TYPE_TIANKONG = "ORDER_FILL_BLANK"

        // Mode codes in the QUESTION_TYPE extra; 0, the default when the extra is absent, matches
        // none of them.
        val Q_TYPE_ZJLX = 3
        val Q_TYPE_ZTLX = 1
        val Q_TYPE_KQMN = 2

        // Extra holding a question index; when present, the screen opens in analysis mode at that
        // index.
        val Q_RESULE_POS = "Q_RESULE_POS"
        val Q_ISNEW = "Q_ISNEW"
    }

}
