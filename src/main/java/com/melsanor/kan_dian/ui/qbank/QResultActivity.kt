/*
 * Shows the score report for a finished question-bank session and lets the user retry, review or
 * share it. initView installs a six-column grid adapter that colours each numbered cell as
 * unanswered, correct, wrong or half right. initDataAfterView then fetches the result using the
 * type, subject and chapter ids from the launching intent, fills the header and marks each
 * question, and hands the list to that adapter. The filled views are copied into an off-screen
 * share card kept in mShareView, which the title bar's right button renders to a PNG. Retrying and
 * reviewing both go through toQuestion, which forwards the same three ids to TKQuestionActivity.
 */
package com.melsanor.kan_dian.ui.qbank

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.helper.hasNetWorkConection
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.comm_core.utils.DrawableUtils
import com.melsanor.comm_core.utils.GlideUtils
import com.melsanor.comm_core.weight.commtitle.OnTitleListener
import com.melsanor.helper.LoginUserInfoHelper
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.entity.QuestionLEntetBean
import kotlinx.android.synthetic.main.activity_qresult.*
import kotlinx.android.synthetic.main.qbank_share_layout.view.*
import java.io.File

class QResultActivity : KTActivity() {

    /**
     * Off-screen share card built after the result loads. While it is still null, the share button
     * builds one on demand from whatever text the result views hold at that moment.
     */
    var mShareView: View? = null

    override fun initListener() {
        common_title.setOnTitleBarListener(object : OnTitleListener {
            override fun onLeftClick(v: View) {
                onBackPressed()
            }

            override fun onTitleClick(v: View) {

            }

            // Renders the card to a bitmap and writes it to the app's external cache as
            // qbankshare.png. If ImageUtils.save returns false, no gallery insert and no dialog
            // follow.
            override fun onRightClick(v: View) {
                val bitmap = ImageUtils.view2Bitmap(if (mShareView == null) getShareView() else mShareView)
                val file = File(PathUtils.getExternalAppCachePath(), "qbankshare.png")
                if (ImageUtils.save(bitmap, file, Bitmap.CompressFormat.PNG)) {
                    // The third argument of insertImage is the image title, here passed the same
                    // path string as the cache file.
                    MediaStore.Images.Media.insertImage(Utils.getApp().contentResolver, bitmap, shareImgPath, null)
                    // 最后通知图库更新
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    intent.data = Uri.fromFile(file)
                    Utils.getApp().sendBroadcast(intent)

                    QResultShareDialog.getInstance().show(supportFragmentManager, null)
                }
            }

        })
        tv_q_result_left.setOnClickListener {
            // Closes any TKQuestionActivity still on the stack before starting a fresh session
            // with isnew = 1 and the default pos -1, then closes this report, so neither old
            // screen stays behind.
            ActivityUtils.finishActivity(TKQuestionActivity::class.java)
            toQuestion(1)
            finish()
        }
        tv_q_result_right.setOnClickListener {
            // Review mode: isnew = 0 and pos 0, so the review starts from the first question.
            toQuestion(0, 0)
        }

        // The title bar is transparent and untitled up to 250 px of scroll and turns orange with
        // its title past that. For example, scrollY 250 stays transparent and 251 switches.
        nsl_q_qesult.setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            if (scrollY <= 250) {
                common_title.setTitle("")
                common_title.setBackgroundColor(CommonUtils.getColor(R.color.transparent))
            } else {
                common_title.setTitle("成绩报告")
                common_title.setBackgroundColor(CommonUtils.getColor(R.color.cl_FF7224))
            }
        }
    }

    /**
     * Copies QUESTION_TYPE, SUBJECTID and CHAPTERID from this activity's own intent, each
     * defaulting to 0, and adds isnew and pos. Without a network connection it only shows a toast
     * and starts nothing.
     */
    private fun toQuestion(isnew: Int, pos: Int = -1) {
        if (hasNetWorkConection()) {
            val intent = Intent(this, TKQuestionActivity::class.java)
            intent.putExtra(TKQuestionActivity.QUESTION_TYPE, this.intent?.getIntExtra(TKQuestionActivity.QUESTION_TYPE, 0))
            intent.putExtra(TKQuestionActivity.SUBJECTID, this.intent?.getIntExtra(TKQuestionActivity.SUBJECTID, 0))
            intent.putExtra(TKQuestionActivity.CHAPTERID, this.intent?.getIntExtra(TKQuestionActivity.CHAPTERID, 0))
            intent.putExtra(TKQuestionActivity.Q_ISNEW, isnew)
            intent.putExtra(TKQuestionActivity.Q_RESULE_POS, pos)
            startActivity(intent)
        } else
            ToastUtils.showShort(this.getString(R.string.str_no_net_prompts))
    }


    fun getShareView(): View {
        // Inflated with no parent and never attached to a window, so layoutView must size it
        // before view2Bitmap can draw it.
        val view = inflater.inflate(R.layout.qbank_share_layout, null)
        GlideUtils.loadCircleImg(view.iv_qbank_share, LoginUserInfoHelper.getUserInfo().avatar)
        view.tv_qbank_share_name.text = LoginUserInfoHelper.getUserInfo().nickname
        // Copies the current text of the result views, so this must run after they are filled.
        // Otherwise the card shows their layout defaults.
        view.tv_qbank_share_content.text = tv_q_result_conclusion.text
        view.tv_qbank_share_wrong_num.text = tv_q_error_count.text
        view.tv_qbank_share_answer_num.text = tv_q_right_count.text
        view.tv_qbank_share_result.text = tv_q_result_correct_rate.text
        view.tv_qbank_share_subcontent.text = tv_q_result_content.text

        // The card is always sized to 375 x 667 dp converted to pixels, whatever the screen size.
        layoutView(view, CommonUtils.dip2px(375f), CommonUtils.dip2px(667f))
        return view
    }

    private fun layoutView(v: View, width: Int, height: Int) {

        // validate view meassure and layout
        v.layout(0, 0, width, height)
        // Exact measure specs force the card to the given size, and the second layout then applies
        // the measured size to the children.
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
    }


    override fun initDataAfterView() {
        super.initDataAfterView()
        // Keeps the grid from taking focus inside the NestedScrollView, which could otherwise
        // scroll the page to it.
        rv_q_result.setFocusable(false)
        // The last two zeros and the lifecycle subject go to getEnter along with the three intent
        // ids.
        requestModel.getEnter(intent?.getIntExtra(TKQuestionActivity.QUESTION_TYPE, 0) ?: 0, intent?.getIntExtra(TKQuestionActivity.SUBJECTID, 0) ?: 0, intent?.getIntExtra(TKQuestionActivity.CHAPTERID, 0) ?: 0, 0, 0, lifecycleSubject, object : SuccessCallbacks<QuestionLEntetBean>() {
            override fun onSuccess(data: QuestionLEntetBean) {
                GlideUtils.loadCircleImg(iv_q_result_header, data.avatar)
                tv_q_result_name.text = data.name
                // Assumes tip has at least two entries: the first becomes the conclusion and the
                // second the sub-text.
                tv_q_result_conclusion.text = data.tip[0]
                tv_q_result_content.text = data.tip[1]
                // Shows accuracy for the chapter practice type (isZJLX) and score otherwise.
                // Values from 100 to 1000 get size 28 and all others 32, so 85 shows at 32 and 100
                // at 28. The unit, "%" or 分, follows at size 16, and the label above it is set as
                // a side effect.
                SpanUtils.with(tv_q_result_correct_rate).append(data.let { item -> if (isZJLX) item.accuracy else item.score }.toString()).setFontSize(when (data.let { item -> if (isZJLX) item.accuracy else item.score }) {
                    in 100..1000 -> {
                        28
                    }
                    else -> {
                        32
                    }
                }, true).append(if (isZJLX) {
                    tv_q_result_child.text = "正确率 "
                    "%"
                } else {
                    tv_q_result_child.text = "总得分"
                    "分"
                }).setFontSize(16, true).create()

                for (item: QuestionLEntetBean.QuestionListBean in data.questionList) {
                    // An answered question gets state 1 and each option is checked when its
                    // optionTitle appears in myAnswer.answer. For example, an answer "AC" checks
                    // options titled A and C. An empty answer leaves state 0, which the grid draws
                    // grey.
                    if (ObjectUtils.isNotEmpty(item.myAnswer?.answer)) {
                        item.state = 1
                        item.isShowRight = true
                        item.isCorrect = item.myAnswer?.isCorrect == 1
                        for (option: QuestionLEntetBean.QuestionListBean.AnswersBean in item.options) {
                            option.isCheck = item.myAnswer?.answer?.contains(option.optionTitle) ?: false
                        }
                    } else {
                        item.state = 0
                    }
                }
                tv_q_error_count.text = data.total.toString()
                // Counts only questions whose isCorrect was set from myAnswer.isCorrect == 1 in
                // the loop above.
                tv_q_right_count.text = data.questionList?.count { t -> t.isCorrect }.toString()

                // Built only after the name, tips, rate and counts above are filled, because getShareView
                // copies the current text of those views into the share card.
                mShareView = getShareView()

                // The cast holds only because initView installs a BaseQuickAdapter on this
                // RecyclerView.
                rv_q_result.adapter.let {
                    (it as BaseQuickAdapter<QuestionLEntetBean.QuestionListBean, BaseViewHolder>).setNewData(data.questionList)
                }
            }
        })
    }

    /**
     * True only when the QUESTION_TYPE extra equals Q_TYPE_ZJLX. A missing extra reads as 0.
     * JvmName fixes the Java getter name.
     */
    @get:JvmName("getIsZJLX")
    val isZJLX: Boolean
        get() = (intent?.getIntExtra(TKQuestionActivity.QUESTION_TYPE, 0)
                ?: 0) == TKQuestionActivity.Q_TYPE_ZJLX

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_qresult
    }

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        // Six answer-card cells per row.
        rv_q_result.layoutManager = GridLayoutManager(rv_q_result.context, 6)
        object : BaseQuickAdapter<QuestionLEntetBean.QuestionListBean, BaseViewHolder>(R.layout.item_questioncard_layout, null) {
            override fun convert(helper: BaseViewHolder, item: QuestionLEntetBean.QuestionListBean) {
                // Cells are numbered from 1 by adapter position, so the third item shows 3.
                helper.setText(R.id.tv_item_q_num, (helper.adapterPosition + 1).toString())
                if (item.state == 0)
                    DrawableUtils.setRoundLineBg(helper.getView(R.id.tv_item_q_num), R.color.cl_DCF6E9, R.color.cl_D0D0D0, R.color.cl_979797)
                else {
                    if (item.isCorrect) {
                        DrawableUtils.setTvRoundLineBg(helper.getView(R.id.tv_item_q_num), R.color.cl_ECFFF5, R.color.cl_DCF6E9, R.color.cl_1FCD70, R.color.cl_1FCD70)
                    } else {
                        // Half right while every checked option is in correctAnswer: a single wrong
                        // option makes the whole answer wrong.
                        if (item.questionType == TKQuestionActivity.Q_TYPE_DUOXUAN) {
                            // isHalfRight is recomputed and stored on the item at every bind. It
                            // starts true only if some option is checked, and then each checked
                            // option whose XUtils.getOptions label is missing from correctAnswer
                            // clears it.
                            item.isHalfRight = item.options?.any { it.isCheck } == true
                            item.options?.forEachIndexed { index: Int, optionsBean: QuestionLEntetBean.QuestionListBean.AnswersBean ->
                                if (optionsBean.isCheck) {
                                    println("QuestionActivity--------------" + item.correctAnswer + " " + XUtils.getOptions(index))

                                    if (!item.correctAnswer.contains(XUtils.getOptions(index))) item.isHalfRight = false
                                }
                            }
                        }
                        if (item.isHalfRight) {
                            helper.getView<TextView>(R.id.tv_item_q_num)?.setBackgroundResource(R.drawable.vector_result_half_right)
                        } else
                            DrawableUtils.setTvRoundLineBg(helper.getView(R.id.tv_item_q_num), R.color.cl_FFF2F2, R.color.cl_DCF6E9, R.color.cl_FB6965, R.color.cl_FB6965)
                    }
                }
            }
        }.let {
            // The clicked position is passed as pos, so review opens at that question.
            it.setOnItemClickListener { _, _, i ->
                toQuestion(0, i)
            }
            rv_q_result.adapter = it
        }
    }

    /**
     * Besides closing this screen, also closes any TKQuestionActivity left beneath it.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        ActivityUtils.finishActivity(TKQuestionActivity::class.java)
    }

    companion object {

        /**
         * Same path string as the file written on share, kept in the companion so it is built
         * once.
         */
        val shareImgPath = PathUtils.getExternalAppCachePath() + File.separator + "qbankshare.png"
    }

    override fun onResume() {
        super.onResume()
        // Lets the content draw under a transparent status bar, matching the transparent title bar
        // at the top of the scroll. Throws if mImmersionBar is null.
        mImmersionBar!!.fitsSystemWindows(false).transparentStatusBar().init()
    }

}
