/*
 * Shows a dialog pinned to the bottom of the screen where the user answers a live quiz question;
 * it cannot be dismissed by back or by touching outside. The question JSON passed in the arguments
 * is parsed into QuestionBeginNotify, and one CheckBox per option is inflated into
 * mLayoutAnswerSelected, with each view id set to its option index. Checkbox listeners keep the
 * `selected` index list up to date, allowing several answers when qtype is 2 and one otherwise,
 * and they enable submit only while the list is non-empty. Submit turns the indices into an answer
 * with QuestionOptions.answerOf, fires selectedResultEvent and submitAnswerEvent, then posts the
 * answer through RequestModel and dismisses once the request succeeds. Skip fires its own callback
 * and dismisses at once.
 */
package com.melsanor.kan_dian.ui.live

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.google.gson.Gson
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.helper.BaseDialogHelper
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.api.RequestModel
import com.melsanor.kan_dian.entity.AnswerSubmitQuestionEntity
import com.melsanor.melsanor_live_sdk.utils.QuestionOptions
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.question.QuestionBeginNotify
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.question.QuestionEndNotify
import com.melsanor.melsanor_live_sdk.widget.answerQuestion.AnswerQuestionWidget
import com.melsanor.melsanor_live_sdk.widget.answerQuestion.QuestionWidgetInterface
import io.reactivex.subjects.PublishSubject
import java.util.ArrayList

/**
 * AnswerQustionDialog，result选择器
 */
class AnswerQustionDialog : BaseDialogHelper(), QuestionWidgetInterface {

    companion object {
        private const val Tag = "AnswerQustionDialog"
        /**
         * Argument keys shared by newInstance and onActivityCreated; if the two ever use different
         * keys, the lookups return null for the JSON and 0 for the id.
         */
        private const val Data = "data"
        private const val Id = "id"

        /**
         * 创建实例
         */
        fun newInstance(dataStr: String, questionId: Long): AnswerQustionDialog {
            // Values go into the arguments bundle instead of constructor fields, so the framework
            // restores them when it recreates the fragment.
            val dialog = AnswerQustionDialog()
            val bundle = Bundle()
            bundle.putString(Data, dataStr)
            bundle.putLong(Id, questionId)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Option indices the user has checked, which are also the checkbox view ids; in multi-select
     * mode they stay in the order they were checked.
     */
    private val selected = ArrayList<Int>()

    /**
     * 用户结果event
     */
    var selectedResultEvent: AnswerQuestionWidget.SubmitListener? = null
    /**
     * 跳过提交答案event
     */
    var isSkipAnswerQustionEvent: (() -> Unit)? = null
    /**
     * Fires on every submit tap before the request is sent, whatever the request's outcome.
     */
    var submitAnswerEvent: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_answer_qustion
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val params = dialog?.window?.attributes
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        setGravity(Gravity.BOTTOM)
        dialog?.window?.attributes = params
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Empties the container so it holds only the checkboxes added below.
        view?.findViewById<LinearLayout>(R.id.mLayoutAnswerSelected)!!.removeAllViews()
        // With back and outside touches disabled, only skip or a successful submit closes the
        // dialog.
        setCanceledBack(false)
        setCanceledOnTouchOutside(false)

        view?.findViewById<TextView>(R.id.mTvSkip)!!.setOnClickListener {
            isSkipAnswerQustionEvent?.invoke()
            dismiss()

        }
        view?.findViewById<TextView>(R.id.mTvSubmit)!!.setOnClickListener {

            Log.i(Tag, "user selected result is " + QuestionOptions.answerOf(selected))
            selectedResultEvent?.onSubmit(it, QuestionOptions.answerOf(selected))
            submitAnswerEvent?.invoke()

            val model = RequestModel()
            // getLong returns 0 when the key is absent; the `!!` fails only if there are no
            // arguments at all.
            val questionId = arguments?.getLong(Id)!!
            val selectedResult = QuestionOptions.answerOf(selected)
            val observe = PublishSubject.create<Lifecycle.Event>()
            // The dialog is dismissed only in onSuccess, so after a failed request it stays open
            // and submit can be tapped again.
            model.submiAnswerAddNewQuestionEntity(questionId, selectedResult, observe, object : SuccessCallbacks<AnswerSubmitQuestionEntity>() {
                override fun onSuccess(result: AnswerSubmitQuestionEntity?) {
                    Log.i(Tag, "result:$result")
                    dismiss()
                }
            })
        }

        val questionJson = arguments?.getString(Data)
        questionJson?.let {
            val questionBeginNotify = Gson().fromJson(questionJson, QuestionBeginNotify::class.java)
            questionBeginNotify?.let {
                for (optionIndex in 0 until questionBeginNotify.optionCount) {
                    // attachToRoot is false, so the container supplies layout params while addView
                    // below does the actual attaching.
                    val checkBox = LayoutInflater.from(context).inflate(R.layout.item_answer_question_selected_01, view?.findViewById<ViewGroup>(R.id.mLayoutAnswerSelected), false) as CheckBox
                    checkBox.id = optionIndex
                    // For optionCount 4, `options` holds 4 entries and optionIndex runs 0..3, so
                    // options[optionIndex] is always in range.
                    val options = QuestionOptions.of(questionBeginNotify.optionCount)
                    checkBox.text = options[optionIndex].content
                    view?.findViewById<LinearLayout>(R.id.mLayoutAnswerSelected)!!.addView(checkBox)
                    checkBox.setOnCheckedChangeListener { buttonView, isChecked ->

                        if (questionBeginNotify.qtype == 2) {
                            //多选
                            if (selected.contains(buttonView.id)) {
                                if (!isChecked) {
                                    selected.remove(buttonView.id)
                                }
                            } else {
                                if (isChecked) {
                                    selected.add(buttonView.id)
                                }
                            }
                        } else {
                            //单选
                            if (isChecked) {
                                // Setting isChecked on the other boxes re-runs this listener with
                                // isChecked false, which does nothing in this branch. Example:
                                // with option 0 checked, checking option 2 unchecks 0 and leaves
                                // selected as [2]. Unchecking the only checked box leaves selected
                                // unchanged.
                                val mLayoutAnswerSelected = view?.findViewById<LinearLayout>(R.id.mLayoutAnswerSelected)
                                val childCount = mLayoutAnswerSelected!!.childCount
                                if (childCount >= 0) {
                                    // The range includes childCount; getChildAt returns null for
                                    // that index, and the null check skips it.
                                    for (item in 0..childCount) {
                                        val childAt = mLayoutAnswerSelected.getChildAt(item)
                                        if (childAt != null && childAt is CheckBox) {
                                            childAt.isChecked = childAt.id == buttonView.id
                                        }
                                    }
                                }
                                selected.clear()
                                selected.add(buttonView.id)
                            }
                        }
                        // Runs after every change, so submit tracks whether at least one option is
                        // recorded.
                        view?.findViewById<TextView>(R.id.mTvSubmit)!!.isEnabled = selected.isNotEmpty()
                    }
                }
            }
        }
    }

    override fun onQuestionBeginNotify(notify: QuestionBeginNotify?) {

    }

    override fun onQuestionEndNotify(notify: QuestionEndNotify?) {

    }

    override fun setAnchorView(anchorView: ViewGroup?) {

    }

    override fun showQuestionCard(show: Boolean) {

    }

    override fun setSubmitListener(listener: AnswerQuestionWidget.SubmitListener?) {

    }

    override fun addOnStateListener(listener: AnswerQuestionWidget.OnStateListener?) {

    }
}
