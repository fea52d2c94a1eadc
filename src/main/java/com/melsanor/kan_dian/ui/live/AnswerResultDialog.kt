/*
 * Shows a non-cancellable dialog pinned to the bottom of the screen that sums up a finished quiz
 * question from an AnswerQuestionResultEntity passed as a Parcelable argument. The top area
 * compares the user's answer with right_answer to choose a background colour, a check state and a
 * label, and hides the verdict views when no right answer is given. It then inflates one row per
 * stat entry into mLayoutConent. Each row's bar width comes from the entry's rate, and its
 * drawable depends on whether right_answer contains that row's answer. Only the close button
 * dismisses it.
 */
package com.melsanor.kan_dian.ui.live

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melsanor.comm_core.helper.BaseDialogHelper
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.helper.setVisible
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.entity.AnswerQuestionResultEntity

/**
 * AnswerResultDialog，答题结果展示
 */
class AnswerResultDialog : BaseDialogHelper() {

    companion object {
        const val QuestionResult = "QuestionResult"
        /**
         * 创建实例
         */
        fun newInstance(data: AnswerQuestionResultEntity): AnswerResultDialog {
            val dialog = AnswerResultDialog()
            val bundle = Bundle()
            bundle.putParcelable(QuestionResult, data)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_answer_result_right
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val params = dialog?.window?.attributes
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        setGravity(Gravity.BOTTOM)
        dialog?.window?.attributes = params
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        view?.findViewById<LinearLayout>(R.id.mLayoutConent)!!.removeAllViews()
        setCanceledBack(false)
        setCanceledOnTouchOutside(false)

        view?.findViewById<TextView>(R.id.mTvClose)!!.setOnClickListener {
            dismiss()
        }
        (arguments?.getParcelable<AnswerQuestionResultEntity>(QuestionResult))?.let { questionResult ->

            val selfAnswer = questionResult.selfAnswer

            selfAnswer?.let {

                // With no right answer (null, empty or blank), the same colour as a correct answer
                // is used but the verdict checkbox and right-answer text are hidden, leaving only
                // the user's answer.
                if (selfAnswer.right_answer.isNullOrBlank() || "" == selfAnswer.right_answer) {
                    view?.findViewById<View>(R.id.mBgTop)!!.setBackgroundColor(Color.parseColor("#FF7ACA54"))
                    view?.findViewById<CheckBox>(R.id.mCkResult)!!.isChecked = true
                    view?.findViewById<View>(R.id.mTvRightResult)!!.setGone()
                    view?.findViewById<View>(R.id.mCkResult)!!.setGone()
                } else {
                    // This is exact string equality, so a right answer "AB" and a user answer "BA"
                    // count as wrong.
                    if (selfAnswer.right_answer == selfAnswer.answer) {
                        view?.findViewById<View>(R.id.mBgTop)!!.setBackgroundColor(Color.parseColor("#FF7ACA54"))
                        view?.findViewById<CheckBox>(R.id.mCkResult)!!.isChecked = true
                        view?.findViewById<CheckBox>(R.id.mCkResult)!!.text = "回答正确"
                    } else {
                        view?.findViewById<View>(R.id.mBgTop)!!.setBackgroundColor(Color.parseColor("#FFE43D38"))
                        view?.findViewById<CheckBox>(R.id.mCkResult)!!.isChecked = false
                        view?.findViewById<CheckBox>(R.id.mCkResult)!!.text = "回答错误"
                    }
                    // Shown in both the correct and the wrong case.
                    view?.findViewById<TextView>(R.id.mTvRightResult)!!.text = "正确答案：" + selfAnswer.right_answer
                    view?.findViewById<View>(R.id.mTvRightResult)!!.setVisible()
                }
                // Set in all three branches; a null answer is printed as "null" by string
                // concatenation.
                view?.findViewById<TextView>(R.id.mTvMyAnswer)!!.text = "您的答案：" + selfAnswer.answer
            }

            val stat = questionResult.stat
            if (!stat.isNullOrEmpty()) {
                for (item in stat) {
                    // Inflating with no parent skips the row root's XML layout attributes; addView
                    // below gives it the container's default params.
                    val itemView = LayoutInflater.from(context).inflate(R.layout.item_answer_question_selected_percent, null)
                    val tvItem = itemView.findViewById<TextView>(R.id.mTvItem)
                    tvItem.text = item.answer
                    val imagePercent = itemView.findViewById<ImageView>(R.id.mImagePercent)
                    imagePercent.setImageResource(R.drawable.bg_percent_item_answer_question_right)
                    val tvPercent = itemView.findViewById<TextView>(R.id.mTvPercent)
                    // The rate is printed as is, so a null rate shows as "null%".
                    tvPercent.text = "${item.rate}%"
                    val layoutParams = imagePercent.layoutParams
                    // A null rate counts as 0, and a zero rate hides the bar entirely.
                    if ((item.rate?.toFloat() ?: 0f) == 0f) {
                        imagePercent.setGone()
                    } else {
                        // Width is twice the rate in dp: a rate of 35 gives 70dp and 100 gives
                        // 200dp, each converted to pixels.
                        layoutParams.width = CommonUtils.dip2px(item.rate?.toFloat() ?: 0f) * 2
                        imagePercent.setVisible()
                    }
                    // The view's own params object is changed in place before the row is attached,
                    // so no setLayoutParams call is needed.
                    layoutParams.height = CommonUtils.dip2px(12f)
                    val tvRight = itemView.findViewById<TextView>(R.id.mTvRightResult1)
                    val rightAnswer = questionResult.selfAnswer?.right_answer
                    val answer = item.answer
                    if (rightAnswer != null && answer != null) {
                        // Containment rather than equality: with right answer "AC", rows "A" and
                        // "C" get the right drawable and row "B" gets the error one. If either
                        // value is null, the right drawable set earlier stays.
                        if (rightAnswer.contains(answer)) {
                            tvRight.setGone()
                            imagePercent.setImageResource(R.drawable.bg_percent_item_answer_question_right)
                        } else {
                            imagePercent.setImageResource(R.drawable.bg_percent_item_answer_question_error)
                            tvRight.setGone()
                        }
                    }
                    // Rows are appended in the order of stat.
                    view?.findViewById<LinearLayout>(R.id.mLayoutConent)!!.addView(itemView)
                }
            }
        }
    }
}
