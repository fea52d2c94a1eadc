/*
 * Shows the details of one exam and lets the user take it or view its answer analysis. The caller
 * starts it with openExamAct, which passes an Exam as an extra. initView reads that extra into
 * exam, and every onResume then calls loadData. loadData fetches the details by examId, stores
 * them in data and fills the views. The two buttons read data and open WebViewActivity through
 * enterExam, and the result is set to RESULT_OK once the user has joined, so the caller can
 * refresh its list.
 */
package com.melsanor.kan_dian.ui.exam

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.blankj.utilcode.util.ToastUtils
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.helper.DevelopHelper
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.comm_core.web.WebViewActivity
import com.melsanor.helper.LoginUserInfoHelper
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.dialog.TwoButtonDialog
import com.melsanor.kan_dian.entity.Exam
import com.melsanor.kan_dian.entity.ExamDetailsEntity

/**
 * 描述: 课表:考试结.考试详情
 */
class ExamDetailsActivity : KTActivity(){
    /**
     * Holds the exam passed in by the caller and is null until initView reads it. loadData needs
     * its examId to fetch details, and enterExam puts that id in the URL.
     */
    private var exam: Exam? = null
    /**
     * Holds the latest details from the server and stays null until the first successful load.
     * Until then the analysis button does nothing when clicked.
     */
    private var data: ExamDetailsEntity? = null
    companion object {
        const val Data = "data"

        /**
         * Without a network connection this only shows a toast and never starts the screen.
         * requestCode defaults to 0, and the caller receives RESULT_OK when the user has joined
         * the exam.
         */
        fun openExamAct(context: Activity, exam: Exam,requestCode:Int = 0) {
            if (!CommonUtils.hasNetWorkConection()) {
                ToastUtils.showShort(R.string.str_no_net_prompts)
                return
            }
            val intent = Intent(context, ExamDetailsActivity::class.java)
            intent.putExtra(Data,exam)
            context.startActivityForResult(intent,requestCode)
        }
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_exam_details
    }

    /**
     * Reloading on every resume means that coming back from the answering page refreshes the
     * status, the button labels and the score.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        // The extra is cast straight to Exam, so the caller must always supply one under the key
        // Data.
        exam = intent.getParcelableExtra<Parcelable>(Data) as Exam
        findViewById<TextView>(R.id.mTvOpenAnswer).setOnClick {
            data?.apply {
                // Analysis opens only when results are viewable and the user has either joined or
                // the exam has ended. For example, hasEnd=1 with isResult()=1 opens it even if the
                // user never joined.
                if ((hasJoined == 1 || hasEnd == 1) && isResult() == 1 ) {
                    enterExam(true)
                }else
                    ToastUtils.showShort("请完成试题后查看解析")
            }

        }
        findViewById<TextView>(R.id.mTvEnterExam).setOnClick {
            // The label set by loadData decides the action: "再次答题" means the user has already
            // joined and repeats are allowed. In that case a dialog first warns that a new attempt
            // overwrites the earlier answers, and its left button goes on to enterExam.
            if (findViewById<TextView>(R.id.mTvEnterExam).text.toString() == "再次答题"){
                TwoButtonDialog.getInstance("确定","取消","重新进入答题将覆盖本次答案，是否重新考试？").apply {
                    setOnLeftClick {
                        enterExam()
                    }
                    show(supportFragmentManager,null)
                }
            }else{
                enterExam()
            }
        }
    }

    override fun initListener() {
    }

    /**
     * pageType is "view" for the analysis and "enter" for answering, and stuId is left empty. The
     * title falls back to data's title, which is null before the first load.
     */
    private fun enterExam(isEnterAnswer:Boolean = false) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url",
            DevelopHelper.getExamBaseUrl() + "stuId=&userId=${LoginUserInfoHelper.getUserInfo().userId}&sessionKey=${LoginUserInfoHelper.getUserInfo().sessionKey}&examId=${exam?.examId}&pageType=${if (isEnterAnswer) "view" else "enter"}&type=kandian&tiType=1")
        intent.putExtra("title", if (isEnterAnswer) "解析" else data?.title)
        startActivity(intent)
    }

    /**
     * If exam or its examId is null, no request is made. The request is passed lifecycleSubject.
     */
    private fun loadData() {
        exam?.apply {
            examId?.let { id ->
                requestModel.requestExamDetailsEntity(id,lifecycleSubject,object :SuccessCallbacks<ExamDetailsEntity>() {
                    override fun onSuccess(data: ExamDetailsEntity?) {
                        data?.apply {
                            this@ExamDetailsActivity.data = this
                            findViewById<TextView>(R.id.mTvTitle).text = "考试名称：${title}"
                            findViewById<TextView>(R.id.mTvFinishDate).text = endTime.toString()
                            findViewById<TextView>(R.id.mTvTotalDate).text =  duration.toString()
                            findViewById<TextView>(R.id.mTvMaxTimes).text = if (isRepeat() == 1) "不限" else "1次"
                            // Each notice item gets a "*" prefix and items are joined by newlines
                            // with none at the end, so ["a","b"] becomes "*a\n*b". A null notice
                            // list gives empty text.
                            StringBuilder().apply {
                                this@ExamDetailsActivity.data?.notice?.apply {
                                    for (i in 0..size-1){
                                        append("*${this[i]}")
                                        if (i != size-1) append("\n")
                                    }
                                }
                            }.let { findViewById<TextView>(R.id.mTvNotes).text = it.toString() }
                            findViewById<TextView>(R.id.mTvScore).text = totalScore
                            // The history group is hidden only when examScore exists and its
                            // isEmpty() returns true, so a null examScore leaves the group
                            // visible.
                            findViewById<Group>(R.id.mGroupExamHistory).visibility = if (examScore?.isEmpty() == true) View.GONE else View.VISIBLE
                            //查看有无参加 有的话通知外部调用更新列表方法
                            if (hasJoined == 1) setResult(Activity.RESULT_OK)

                            // hasBegin is checked first, so an exam that has not begun shows "待开始"
                            // even if hasEnd is 1. For a running exam with hasJoined=1 and
                            // isRepeat()=0, the label is "已参加" and the button is disabled.
                            if (hasBegin != 1) {
                                findViewById<TextView>(R.id.mTvOpenAnswer).isEnabled = false
                                findViewById<TextView>(R.id.mTvEnterExam).isEnabled = false
                                findViewById<TextView>(R.id.mTvEnterExam).text = "待开始"
                            } else if (hasBegin == 1 && hasEnd != 1) {
                                findViewById<TextView>(R.id.mTvOpenAnswer).isEnabled = isResult() == 1
                                findViewById<TextView>(R.id.mTvEnterExam).text = if (hasJoined == 1 && isRepeat() == 1) "再次答题" else if (hasJoined == 1 && isRepeat() != 1) "已参加" else "进入答题"
                                findViewById<TextView>(R.id.mTvEnterExam).isEnabled = isRepeat() == 1 || hasJoined != 1
                            } else if (hasEnd == 1) {
                                //已结束 且有查看解析权限
                                findViewById<TextView>(R.id.mTvEnterExam).isEnabled = false
                                findViewById<TextView>(R.id.mTvEnterExam).text = "已结束"
                                findViewById<TextView>(R.id.mTvOpenAnswer).isEnabled = isResult() == 1
                            }

                            findViewById<TextView>(R.id.mTvAnswerDate).text = examScore?.dateTime
                            findViewById<TextView>(R.id.mTvAnswerTime).text = examScore?.useTime
                            findViewById<TextView>(R.id.mTvTotalScore).text = examScore?.totalScore
                            findViewById<TextView>(R.id.mTvAnswerScore).text = examScore?.getScore
                            // Shows finished over total questions, for example 8/10.
                            findViewById<TextView>(R.id.mTvAnswerNum).text = "${examScore?.finishNum}/${examScore?.totalNum}"
                            findViewById<TextView>(R.id.mTvRightNum).text = examScore?.rightNum.toString()
                            findViewById<TextView>(R.id.mTvErrorNum).text = examScore?.wrongNum.toString()
                            findViewById<TextView>(R.id.mTvRightPercent).text = examScore?.accuracy
                        }
                    }

                })
            }
        }
    }


}
