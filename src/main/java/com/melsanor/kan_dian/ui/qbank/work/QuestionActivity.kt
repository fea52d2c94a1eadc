/*
 * Runs a timed-free quiz over one paper: it fetches the paper's questions, shows one question per
 * page in a horizontally snapping list, records the user's choices, and submits them once every
 * question is answered. loadData fills questionAdapter and subList in the same order, so a
 * question's position is also its slot in the submission list. Option taps update the Question and
 * Option flags and call submitQ at currentIndex. finishSubmit switches to result mode
 * (showResult), where each page paints right and wrong options and gains a footer with the
 * analysis. currentIndex is moved by scrolling, scrollToP and auto-advance, and onPageChange
 * redraws the header, progress bar, bottom bar and favorite icon from it.
 */
package com.melsanor.kan_dian.ui.qbank.work

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.a.h.ngv.NGV
import com.a.h.ngv.model.Page
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SPUtils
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
import com.melsanor.comm_core.weight.commtitle.OnTitleLeftListener
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.api.RequestModel
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.dialog.TwoBtTitleDialog
import com.melsanor.kan_dian.dialog.TwoButtonDialog
import com.melsanor.kan_dian.entity.QuestionSubmitItem
import com.melsanor.kan_dian.entity.QuestionsEntity
import com.melsanor.kan_dian.entity.QuestionsEntity.Question
import com.melsanor.kan_dian.entity.QuestionsEntity.Question.Option
import com.melsanor.kan_dian.ui.qbank.HtmlUtil
import com.melsanor.kan_dian.ui.qbank.TKQuestionActivity
import com.melsanor.weight.question.CheckableConstraintLayout
import com.melsanor.weight.question.MyMathView
import com.melsanor.weight.question.NoRecyclerView

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_question.*

class QuestionActivity : KTActivity() {

    // Set from the server's isRepeat flag in loadData; finishSubmit uses it to decide whether
    // tv_replay is shown.
    var isReplayEnable = false
    // False while answering and true after finishSubmit; it decides what the finish button, back
    // press and bottom bar do.
    var showResult = false
    var currentIndex = 0
    // Persisted in SPUtils under "FirstSubmitQ" with a default of true; finishSubmit writes false
    // when a first submission opens the result screen.
    private var firstSubmitQ: Boolean
        get() = SPUtils.getInstance().getBoolean("FirstSubmitQ", true)
        set(value) {
            SPUtils.getInstance().put("FirstSubmitQ", value)
        }

    // Comes from the server response and is sent back on submit and passed on to QShareActivity.
    var submissionId = 0
    // Holds one QuestionSubmitItem per question, in adapter order; unanswered questions keep an
    // empty placeholder that submitQ later overwrites.
    var subList = mutableListOf<QuestionSubmitItem>()
    // Valid only after initView has assigned rv_question's adapter.
    val questionAdapter: BaseQuickAdapter<Question, BaseViewHolder>
        get() = rv_question.adapter as BaseQuickAdapter<Question, BaseViewHolder>

    // Looks up the nested options list of the page at currentIndex, so it needs that page's view
    // to exist in rv_question when it is read.
    val childAdapter: BaseQuickAdapter<String, BaseViewHolder>
        get() = (questionAdapter.getViewByPosition(rv_question, currentIndex, R.id.rv_question_item) as RecyclerView)
            .adapter as BaseQuickAdapter<String, BaseViewHolder>

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_question
    }

    override fun initListener() {
        tv_finish_up_job.setOnClickListener {
            // In result mode the button opens the result screen; while answering it submits.
            if (showResult) {
                toResult()
            } else {
                val list = questionAdapter.data
                // A state of 0 marks an unanswered question; with 10 questions and 2 still at 0,
                // only the toast is shown and no request is sent.
                val unanswered = list.count { it.state == 0 }
                if (unanswered == 0) {
                    loge("AAA", GsonUtils.toJson(subList).toString())
                    // subList is sent as JSON together with submissionId and the IS_XLY flag;
                    // passing true to finishSubmit lets a first submission jump straight to the
                    // result screen.
                    requestModel.getPaperSubmit(intent.getBooleanExtra(IS_XLY, false), submissionId, GsonUtils.toJson(subList).toString(), lifecycleSubject, object : SuccessCallbacks<QuestionsEntity>() {
                        override fun onSuccess(data: QuestionsEntity) {
                            finishSubmit(data, true)
                        }

                    })
                } else {
                    ToastUtils.showShort("有未答题目,请查看答题卡完成全部题目后提交")
                }
            }
        }
        commtitle.setOnTitleBarListener(object : OnTitleLeftListener() {
            override fun onLeftClick(v: View?) {
                onBackPressed()

            }

            override fun onRightClick(v: View?) {
                super.onRightClick(v)
                // The card dialog lists every question; its right button reuses the finish
                // button's submit logic through performClick, and tapping an item jumps to that
                // page.
                QuestionCardDialog(this@QuestionActivity, "继续答题", "确认交卷", showResult, questionAdapter.data, object : onQuestionCardClick {
                    override fun onLeftClick() {
                    }

                    override fun onRightClick() {
                        tv_finish_up_job.performClick()

                    }

                    override fun onItemClick(pos: Int) {
                        scrollToP(pos)

                    }

                }).show()

            }
        })
        tv_replay.setOnClick {
            TwoButtonDialog.getInstance("取消", "确定", "重新练习将覆盖上次答题记录，是否重新开始练习？").setOnRightClick {
                ToastUtils.showLong("开始重新练习了！")

            }.show(supportFragmentManager, "replay")
        }
        // Toggles the favorite state of whichever question is on screen.
        mTvIsLive.setOnClickListener {
            addOrMoveLikeIntoList(currentIndex)
        }
        iv_question_card.setOnClick {
            QuestionCardDialog(this@QuestionActivity, "继续答题", "确认交卷", showResult, questionAdapter.data, object : onQuestionCardClick {
                override fun onLeftClick() {
                }

                override fun onRightClick() {
                    tv_finish_up_job.performClick()

                }

                override fun onItemClick(pos: Int) {
                    scrollToP(pos)

                }

            }).show()
        }
        // Confirming reloads the paper with isReplay true, which resets every question and
        // rebuilds subList.
        tv_replay.setOnClick {
            TwoBtTitleDialog.getInstance("重新练习", "取消", "确定", "重新练习将会覆盖上一次成绩，是否重新练习")
                .setOnRightClick {
                    loadData(true)
                }.show(supportFragmentManager, "replay")
        }
    }

    // The replay choice goes to the server as 1 or 0; COURSEID and PAPERID fall back to 0 when the
    // intent lacks them.
    private fun loadData(isReplay: Boolean = false) {
        requestModel.getPaperEnter(intent.getBooleanExtra(IS_XLY, false), intent.getIntExtra(COURSEID, 0), intent.getIntExtra(PAPERID, 0), if (isReplay) 1 else 0, lifecycleSubject, object : SuccessCallbacks<QuestionsEntity>() {
            override fun onSuccess(data: QuestionsEntity) {
                if (data.isRepeat == 1) {
                    isReplayEnable = true
                } else {
                    isReplayEnable = false
                }
                // A replay first clears the old questions and restores the answering UI before the
                // new list is added.
                if (isReplay) {
                    showResult = false
                    pb_question.setMax(0)
                    pb_question.setProgress(0)
                    questionAdapter.data.clear()
                    questionAdapter.notifyDataSetChanged()
                    tv_finish_up_job.setText("确认交卷")
                    tv_replay.setGone()
                    commtitle.setTitle("答题")
                    subList.clear()
                }

                // Each question adds one empty submission item, so subList and the question list
                // stay index-aligned; on a replay subList was cleared just above.
                for (question in data.questionList) {
                    if (isReplay) {
                        question.isShowRight = false
                        question.myAnswer = null
                        // Clears every derived answer flag so the replayed paper starts
                        // unanswered.
                        question.rightPos = -1
                        for (option in question.options) {
                            option.isCheck = false
                            option.isRight = false

                        }
                        question.state = 0

                    }
                    subList.add(QuestionSubmitItem())
                }
                submissionId = data.submissionId
                pb_question.setMax(data.questionList.size)
                questionAdapter.setNewData(data.questionList)
                onPageChange()
                // A paper the server already marks as finished opens straight in result mode,
                // without jumping to the result screen.
                if (data.finished == 1) {
                    finishSubmit(data)
                }

            }

        })
    }

    // Out-of-range or empty input is ignored, so a tap before the data loads does nothing.
    private fun addOrMoveLikeIntoList(index: Int) {
        val data = questionAdapter.data
        if (data.isNullOrEmpty() || index >= data.size || index < 0) {
            return
        }
        val question = data[index]
        question?.run {
            // Flips the flag: a question with isFavorite 0 is sent as 1 (add), and any other value
            // is sent as 0 (remove).
            val likeIntoList = if (question.isFavorite == 0) {
                1
            } else {
                0
            }
            RequestModel().addOrMoveLikeIntoList(likeIntoList, question.questionMainId.toInt(), lifecycleSubject, object : SuccessCallbacks<Any>() {
                override fun onSuccess(data: Any?) {
                    // The local flag, icon and toast change only after the request succeeds.
                    question.isFavorite = likeIntoList
                    mTvIsLive.setImageResource(if (question.isFavorite == 0) R.drawable.vector_remove_like_list else R.drawable.vector_add_like_list)
                    ToastUtils.showShort(if (question.isFavorite == 0) "已取消收藏" else "已收藏")

                }

            })
        }


    }

    // Puts the whole paper into result mode. Each question's checked options are rebuilt from the
    // server's myAnswer string: for an answer of "AC", options titled A and C become checked.
    // Right options are rebuilt from correctAnswer in the same way. Every question ends with
    // isShowRight true, so every page paints its answers and gains a footer.
    fun finishSubmit(data: QuestionsEntity, isAutoToNext: Boolean = false) {
        showResult = true
        commtitle.setTitle("答案解析")
        tv_finish_up_job.text = "生成海报"
        tv_replay.setVisibility(if (isReplayEnable) View.VISIBLE else View.GONE)
        rv_question.setScroll(true)
        // Only a first submission that came from the finish button opens the result screen;
        // reopening a finished paper passes isAutoToNext false.
        if (data.isFirstSubmit == 1 && isAutoToNext) {//第一次提交跳转到结果页
            firstSubmitQ = false
            toResult()
        }
        for (question in data.questionList) {
            subList.add(QuestionSubmitItem())
            // A question with no recorded answer gets state 0 and keeps its option flags
            // unchanged.
            if (ObjectUtils.isNotEmpty(question.myAnswer?.answer)) {
                question.state = 1
                question.isShowRight = true
                question.isCorrect = question.myAnswer?.isCorrect == 1
                for (option in question.options) {
                    option.isCheck = question.myAnswer?.answer?.contains(option.optionTitle) == true
                    option.isRight = question.correctAnswer.contains(option.optionTitle)
                }
            } else {
                question.state = 0
            }
            question.isShowRight = true
        }
        // Replacing the data rebinds every page with answer painting; scrollToP(0) then refreshes
        // the header and footer for the first page.
        questionAdapter.setNewData(data.questionList)
        scrollToP(0)

    }

    // Carries submissionId and the incoming IS_XLY flag on to QShareActivity.
    fun toResult() {
        var intent = Intent(this, QShareActivity::class.java)
        intent.putExtra(QShareActivity.SUBMISSIONID, submissionId)
        intent.putExtra(IS_XLY, getIntent().getBooleanExtra(IS_XLY, false))
        startActivity(intent, true)
    }

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        NGV.with(this).setL("Question").setShowC(1).addPage(Page.newInstance().setLayoutRes(R.layout.question_g_layout)).show()
        rv_question.apply {
            this.isFocusable = false
            val mLayoutManager = LinearLayoutManager(context)
            // The horizontal layout combined with PagerSnapHelper shows one question per page.
            mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            rv_question.layoutManager = mLayoutManager
            // Keeps up to 20 detached page views before they are recycled.
            this.setItemViewCacheSize(20)
            val helper = PagerSnapHelper()
            helper.attachToRecyclerView(this)
            this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // currentIndex is taken as the midpoint of the visible range. When snapped,
                    // first equals last, for example 3 and 3, giving 3; mid-swipe with first 3 and
                    // last 4, (3+4)/2 = 3.
                    val first = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    if (currentIndex != (first + last) / 2) {
                        currentIndex = (first + last) / 2
                    }
                    // Runs on every scroll state change, including when the list settles.
                    onPageChange()

                }
            })
            // Each page hosts a nested vertical list, with the question title as a header and the
            // options as items.
            adapter = object : BaseQuickAdapter<Question, BaseViewHolder>(R.layout.item_question_content, null) {
                override fun convert(holder: BaseViewHolder, ques: Question) {
                    holder.getView<RecyclerView>(R.id.rv_question_item).apply {
                        this.isFocusable = false
                        layoutManager = LinearLayoutManager(context)
                        // Page views are reused, so the divider is added only once per view.
                        if (this.itemDecorationCount == 0) {
                            this.addItemDecoration(RecycleViewItemLine(context, RecyclerView.VERTICAL, 15, R.color.white))
                        }
                        val data = ques.options
                        // A fresh options adapter is built on every bind, so its header, and later
                        // its footer, belong to that bind only.
                        val optionListAdapter = object : BaseQuickAdapter<Option, BaseViewHolder>(R.layout.item_question_type_options, data) {
                            override fun convert(childViewHolder: BaseViewHolder, child: Option) {
                                // Shows each option as its title, a dot, then its content, passed
                                // through HtmlUtil into the math view.
                                childViewHolder.getView<MyMathView>(R.id.mv_options_item).setText(HtmlUtil.getItem(child.optionTitle + ". " + child.optionContent))
                                val contentLayout = childViewHolder.getView<CheckableConstraintLayout>(R.id.ccl_options_item)
                                contentLayout.isChecked = child.isCheck
                                // In result mode every option is painted right, missed or wrong.
                                if (ques.isShowRight)
                                    setAnswerState(contentLayout, ques, child, true)
                            }
                        }
                        val headerView = View.inflate(context, R.layout.header_question_title, null)
                        headerView.findViewById<MyMathView>(R.id.mv_question_title).run {
                            setText(ques.title)
                        }
                        optionListAdapter.addHeaderView(headerView)
                        optionListAdapter.setOnItemClickListener { _, view, i ->
                            //答题状态下才能选择答案
                            if (!hasNetWorkConection()) {
                                ToastUtils.showShort(getString(R.string.str_no_net_prompts))
                            } else {
                                // Choices are accepted only while the page has no analysis footer
                                // and the question is not showing answers.
                                if (optionListAdapter.footerLayoutCount <= 0 && !ques.isShowRight) {
                                    // Marks the page so onPageChange rebinds it once when the user
                                    // comes back to it.
                                    ques.isNotify = true
                                    // Multiple choice toggles the tapped option; every other type
                                    // checks only the tapped one.
                                    if (ques.questionType == Q_TYPE_DUOXUAN) {
                                        optionListAdapter.data[i].isCheck = !optionListAdapter.data[i].isCheck
                                    } else {
                                        optionListAdapter.data.forEachIndexed { index, option ->
                                            option.isCheck = index == i
                                        }
                                    }

                                    (view as CheckableConstraintLayout).run {
                                        // Called without isState, this only recomputes
                                        // ques.isCorrect and does not paint anything.
                                        setAnswerState(this, ques, optionListAdapter.data[i])
                                        isChecked = optionListAdapter.data[i].isCheck
                                        // The state is written to the current page's question: 1
                                        // if the tapped option is now checked or any other option
                                        // still is, otherwise 0.
                                        questionAdapter.data[currentIndex].state = if (optionListAdapter.data[i].isCheck) {
                                            1
                                        } else {
                                            val checkedCount = optionListAdapter.data.count { it.isCheck }
                                            if (checkedCount > 0) {
                                                1
                                            } else {
                                                0
                                            }
                                        }
                                        // Single-choice and true/false questions are recorded at
                                        // once and auto-advance. On the last of 10 pages,
                                        // currentIndex goes from 9 to 10, and scrollToP(10) clamps
                                        // it back to 9 and calls addFooter.
                                        if (ques.questionType == Q_TYPE_DANXUAN || ques.questionType == Q_TYPE_PANDUAN) {
                                            submitQ(QuestionSubmitItem(ques.questionMainId, optionListAdapter.data[i].optionTitle))
                                            if (currentIndex == questionAdapter.data.size - 1) {
                                                optionListAdapter.notifyDataSetChanged()
                                            }
                                            currentIndex += 1
                                            scrollToP(currentIndex)
                                        } else {
                                            //循环遍历列表选中的
                                            val mineAnswer = questionAdapter.data[currentIndex].options.filter { it.isCheck }.map { it.optionTitle }.toString()
                                                    .replace("[", "")
                                                    .replace("]", "")
                                                    .replace(",", "")
                                                    .replace(" ", "")
                                            submitQ(QuestionSubmitItem(ques.questionMainId, mineAnswer))
                                        }
                                    }
                                }
                            }
                        }
                        adapter = optionListAdapter

                    }
                }

                // With isState false, this only updates ques.isCorrect. With isState true, it also
                // paints the option.
                private fun setAnswerState(contentLayout: CheckableConstraintLayout, ques: Question, child: Option, isState: Boolean = false) {
                    // Only single choice takes this branch; multiple choice and true/false both
                    // fall to the else branch below.
                    if (ques.questionType == TKQuestionActivity.Q_TYPE_DANXUAN) {
                        // For single choice, the correct option alone decides isCorrect; a checked
                        // wrong option forces it to false.
                        if (child.isRight) {
                            ques.isCorrect = child.isCheck
                            if (isState) {
                                if (child.isCheck) {
                                    contentLayout.setRightState()

                                } else {
                                    contentLayout.setRightNoSelectState()

                                }
                            }

                        } else if (child.isCheck) {
                            if (isState) {
                                contentLayout.setErrorState()
                            }
                            ques.isCorrect = false
                        }
                    } else {//多选获取答案的比较
                        if (child.isRight) {
                            if (child.isCheck) {
                                ques.isCorrect = true
                                //正确答案且选中
                                if (isState)
                                    contentLayout.setRightState()
                            } else {
                                ques.isCorrect = false
                                //正确但未去中
                                if (isState)
                                    contentLayout.setRightNoSelectState()
                            }
                        } else if (child.isCheck) {
                            if (isState)
                                contentLayout.setErrorState()//选中错误答案
                            ques.isCorrect = false
                        }
                        // For multiple choice, the final result is a comparison of ques's whole
                        // answer strings (ques need not be the page shown).
                        ques.isCorrect = getRightAnswer(ques) == getMyAnswer(ques)
                    }
                }
            }
        }

    }

    override fun initDataAfterView() {
        super.initDataAfterView()
        loadData()
    }

    // A position past the end does not scroll; it clamps currentIndex to the last question and
    // tries to add that page's footer.
    fun scrollToP(pos: Int) {
        if (pos < questionAdapter.data.size) {
            rv_question.scrollToPosition(pos)
            currentIndex = pos
            onPageChange()
        } else {
            currentIndex = questionAdapter.data.size - 1
            addFooter()
        }
    }

    private fun onPageChange() {
        // This guard keeps an empty or shorter list from being indexed at currentIndex.
        if (questionAdapter.data != null && questionAdapter.data.size > currentIndex) {
            // For example, currentIndex 2 in a 10-question single-choice paper renders a large
            // orange "3" followed by a gray "/10 单选题"; unknown types get no label.
            SpanUtils.with(tv_question_no)
                    .append(((currentIndex) + 1).toString())
                    .setForegroundColor(CommonUtils.getColor(R.color.cl_FF7224))
                    .setFontSize(20, true)
                    .append("/" + pb_question.max + " " + if (questionAdapter.data.size > currentIndex && questionAdapter.data.isNotEmpty()) questionAdapter.data[currentIndex].questionType.let {
                        if (it == TKQuestionActivity.Q_TYPE_DANXUAN) {
                            "单选题"
                        } else if (it == TKQuestionActivity.Q_TYPE_DUOXUAN) {
                            "多选题"
                        } else if (it == TKQuestionActivity.Q_TYPE_PANDUAN) {
                            "判断题"
                        } else ""
                    } else "")
                    .setForegroundColor(CommonUtils.getColor(R.color.cl_BBBBBB))
                    .setFontSize(16, true)
                    .create()
            pb_question.setProgress(currentIndex + 1)
            // The bottom bar holding the finish button appears only on the last question or in
            // result mode.
            if (currentIndex + 1 == pb_question.max || showResult) {
                layout_bottom.setVisible()
            } else {
                layout_bottom.setGone()
            }
            // A page whose answer changed since it was last shown is rebound once, and then its
            // flag is cleared.
            if (questionAdapter.data[currentIndex].state == 1 && questionAdapter.data[currentIndex].isNotify) {
                questionAdapter.notifyItemChanged(currentIndex)
                questionAdapter.data[currentIndex].isNotify = false
            }

            mTvIsLive.setImageResource(if (questionAdapter.data[currentIndex].isFavorite == 0) R.drawable.vector_remove_like_list else R.drawable.vector_add_like_list)

            RxJavaUtils.delay(0, Consumer<Long> {
                addFooter()
            })
        }
    }

    // Adds the analysis footer only to a page showing answers, and only once per options adapter;
    // its presence also blocks further option taps.
    private fun addFooter() {
        if (questionAdapter.data[currentIndex].isShowRight) {
            val childAdapter = childAdapter
            if (childAdapter.footerLayoutCount == 0) {
                val footerView = View.inflate(this, R.layout.footer_question_parsing, null)
                footerView.findViewById<MyMathView>(R.id.mv_question_parsing).run {
                    setText(questionAdapter.data[currentIndex].analysis)
                }

                footerView.findViewById<TextView>(com.melsanor.kandian.R.id.tv_right_answer).run {
                    // The right answer is the server string as given, while my answer is rebuilt
                    // from the positions of the checked options.
                    text = "正确答案 ${getRightAnswer()}"
                }
                footerView.findViewById<TextView>(R.id.tv_my_answer).run {
                    text = "我的答案 ${getMyAnswer()}"

                }
                childAdapter.addFooterView(footerView)
                childAdapter.notifyDataSetChanged()
            }
        }
    }


    // The default argument is read at call time, so it needs currentIndex to be a valid position.
    fun getRightAnswer(question: Question? = questionAdapter.data[currentIndex]): String {
        return question?.correctAnswer.toString()
    }

    // Letters come from option positions and not from optionTitle; checked options at positions 1
    // and 3 give "BD".
    fun getMyAnswer(question: Question? = questionAdapter.data[currentIndex]): String {
        var myAnswer = ""
        question?.options?.forEachIndexed { index, option ->
            if (option.isCheck) {
                myAnswer += getOptions(index)
            }
        }
        return myAnswer

    }

    // Maps positions 0 through 8 to A through I; any other position gives "X".
    fun getOptions(i: Int): String {
        return when (i) {
            0 -> "A"
            1 -> "B"
            2 -> "C"
            3 -> "D"
            4 -> "E"
            5 -> "F"
            6 -> "G"
            7 -> "H"
            8 -> "I"
            else -> "X"
        }
    }

    // Overwrites the submission slot of the page on screen; currentIndex must be below subList's
    // size.
    fun submitQ(item: QuestionSubmitItem) {
        subList.set(currentIndex, item)
    }

    // Leaving is immediate in result mode; while answering, the user must confirm first.
    override fun onBackPressed() {
        if (showResult) {
            super.onBackPressed()
        } else {
            showBackDialog()
        }
    }

    private fun showBackDialog() {
        TwoBtTitleDialog.getInstance("是否退出", "取消", "退出", "系统将清除答题记录，下一次将从第一题开始。")
            .setOnRightClick {
                // This calls the Activity's own back handling, so the showResult check in this
                // class is not repeated.
                super.onBackPressed()

            }.show(supportFragmentManager, null)
    }

    // Holds the intent extra keys and the question type codes that questionType is compared with.
    companion object {
        val Q_RESULE_POS = "Q_RESULE_POS"
        val Q_TYPE_DANXUAN = "SINGLE_CHOICE"
        val Q_TYPE_DUOXUAN = "MULTI_CHOICE"
        val Q_TYPE_PANDUAN = "JUDGE_CHOICE"
        val COURSEID = "courseId"
        val PAPERID = "paperId"
        val IS_XLY = "IS_XLY"
    }
}
