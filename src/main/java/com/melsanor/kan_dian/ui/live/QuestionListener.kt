/*
 * Connects the live SDK's question events to the app's answer and result dialogs. A begin
 * notification is stored and shows a prompt on videoPlayView. When the prompt's callback fires,
 * the question and its option list are reported to the server, and the returned id opens the
 * answer dialog. That dialog's submit and skip callbacks set isSkipAnswerQuestion, which the end
 * notification reads: it closes the answer dialog and, only if the user submitted and the screen
 * is landscape, fetches and shows the result for questionId. The SDK submit listener reaches the
 * dialog only if it was set before the report succeeds.
 */
package com.melsanor.kan_dian.ui.live

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ScreenUtils
import com.google.gson.Gson
import com.melsanor.SuccessCallbacks
import com.melsanor.kan_dian.api.RequestModel
import com.melsanor.kan_dian.entity.AnswerAddNewQuestionEntity
import com.melsanor.kan_dian.entity.AnswerQuestionResultEntity
import com.melsanor.melsanor_live_sdk.utils.QuestionOptions
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.question.QuestionBeginNotify
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.question.QuestionEndNotify
import com.melsanor.melsanor_live_sdk.widget.answerQuestion.AnswerQuestionWidget
import com.melsanor.melsanor_live_sdk.widget.answerQuestion.QuestionWidgetInterface
import io.reactivex.subjects.PublishSubject

class QuestionListener(
    private val videoPlayView: VideoPlayView,
    private val context: Context
): QuestionWidgetInterface {

    //试卷数据
    private var questionData:QuestionBeginNotify?= null
    /**
     * Id returned by the add-question request, or 0 when the response or its id is null; the end
     * notification uses it to fetch the result.
     */
    private var questionId = 0L
    //作答弹窗
    private var answerQustionDialog: AnswerQustionDialog? = null
    //结果弹窗
    private var answerResultDialog: AnswerResultDialog? = null
    //是否点击跳过
    private var isSkipAnswerQuestion = true
    //sdk内部接口
    private var submitListener: AnswerQuestionWidget.SubmitListener? = null
    /**
     * 提问通知
     */
    override fun onQuestionBeginNotify(notify: QuestionBeginNotify?) {
        Log.i("QuestionWidgetInterface", "onQuestionBeginNotify -> $notify")
        questionData = notify
        // The callback hides the prompt again before reporting; notify is asserted non-null there,
        // so the begin notification must carry a question.
        videoPlayView.showOrHideQuestionAnswer(true) {
            videoPlayView.showOrHideQuestionAnswer(false)
            onQuestionAnswerNotity(notify!!)
        }
    }

    /**
     * 上报题目并弹出作答弹窗
     */
    private fun onQuestionAnswerNotity(notify: QuestionBeginNotify){
        //选项
        val options = QuestionOptions.of(notify.optionCount)
        //是否点了跳过
        isSkipAnswerQuestion = true
        // Joins the option contents with commas and no trailing comma; if the contents are A, B
        // and C, the result is "A,B,C", and no options gives "".
        var answer = ""
        if (options.size > 0) {
            for (i in options.indices) {
                answer += options[i].content
                if (i != options.size - 1) answer += ","
            }
        }
        // Closes a result dialog left over from the previous question before the new one is
        // reported.
        answerResultDialog?.dismiss()
        val model = RequestModel()
        // Falls back to course id 0 when there is no enter response or its courseId is null.
        val courseId = videoPlayView.courseEnterResponse?.courseId?.toInt()?:0
        // Sequence and right answer come from the notification stored by onQuestionBeginNotify,
        // which must have run first.
        val sequence = questionData!!.getlSequence()
        val videoType = videoPlayView.mType.toInt()
        val questionRightAnswer = questionData!!.answer
        model.requestAnswerAddNewQuestionEntity(
            courseId,
            sequence,
            videoType,
            questionRightAnswer,
            answer,
            PublishSubject.create(),
            object : SuccessCallbacks<AnswerAddNewQuestionEntity>(){

                override fun onSuccess(data: AnswerAddNewQuestionEntity?) {
                    Log.i("QuestionWidgetInterface", data.toString())
                    // Calls changeScreen when portrait, so the answer dialog opens outside
                    // portrait, the same orientation the end notification needs before it shows
                    // results.
                    if (ScreenUtils.isPortrait()){
                        videoPlayView.changeScreen()
                    }
                    questionId = data?.id?:0
                    answerResultDialog?.dismiss()
                    //展示
                    answerQustionDialog =
                        AnswerQustionDialog.newInstance(
                            Gson().toJson(notify),
                            data?.id?:0
                        )
                    // Hands over the SDK listener saved by setSubmitListener; if none was set yet,
                    // the dialog gets null.
                    answerQustionDialog?.selectedResultEvent = submitListener
                    // Submitting marks the question as answered, so the end notification will
                    // fetch the result.
                    answerQustionDialog?.submitAnswerEvent = {
                        isSkipAnswerQuestion = false
                    }
                    // Skipping sets the flag back, so no result is fetched for this question.
                    answerQustionDialog?.isSkipAnswerQustionEvent = {
                        isSkipAnswerQuestion = true
                    }
                    // The context must be an AppCompatActivity; any other Context throws
                    // ClassCastException at this cast.
                    answerQustionDialog?.show(
                        (context as AppCompatActivity).supportFragmentManager,
                        ""
                    )
                }
            }
        )
    }
    /**
     * 提问结束通知
     */
    override fun onQuestionEndNotify(notify: QuestionEndNotify?) {
        Log.i("QuestionWidgetInterface", "onQuestionEndNotify -> $notify")
        // The answer dialog closes on every end notification, whether or not a result is fetched.
        answerQustionDialog?.dismiss()
         //如果不是跳过的
        if (!isSkipAnswerQuestion && !ScreenUtils.isPortrait()){
            //请求数据
            RequestModel().requestAnswerQuestionResult(
                questionId,
                PublishSubject.create(),
                object : SuccessCallbacks<AnswerQuestionResultEntity>(){
                    override fun onSuccess(data: AnswerQuestionResultEntity?) {
                        // A null result body shows no dialog.
                        data?.let {
                            answerResultDialog =
                                AnswerResultDialog.newInstance(it)
                            answerResultDialog?.show(
                                (context as AppCompatActivity).supportFragmentManager,
                                ""
                            )
                        }
                    }
                }
            )
        }
    }

    /**
     * Saved here and handed to the answer dialog when a later report succeeds; an already open
     * dialog keeps the listener it got.
     */
    override fun setSubmitListener(submitListener: AnswerQuestionWidget.SubmitListener?) {
        Log.i("QuestionWidgetInterface", "setSubmitListener -> $submitListener")
        this.submitListener = submitListener
    }

    /**
     * Only logged; the state listener is not kept.
     */
    override fun addOnStateListener(onStateListener: AnswerQuestionWidget.OnStateListener?) {
        Log.i("QuestionWidgetInterface", "addOnStateListener -> $onStateListener")
    }

    /**
     * Only logged; the anchor view is not used, as the dialogs are shown through the fragment
     * manager.
     */
    override fun setAnchorView(anchorView: ViewGroup?) {
        Log.i("QuestionWidgetInterface", "setAnchorView -> $anchorView")
    }

    /**
     * Shows or hides the last answer dialog again; before any dialog was created this does
     * nothing.
     */
    override fun showQuestionCard(showQuestionCard: Boolean) {
        Log.i("QuestionWidgetInterface", "showQuestionCard -> $showQuestionCard")
        if (answerQustionDialog != null) {
            if (showQuestionCard) {
                answerQustionDialog?.show(
                    (context as AppCompatActivity).supportFragmentManager,
                    ""
                )
            } else {
                answerQustionDialog?.dismiss()
            }
        }
    }
}
