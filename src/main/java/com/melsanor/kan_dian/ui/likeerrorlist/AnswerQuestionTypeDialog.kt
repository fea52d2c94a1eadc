/*
 * Bottom, full-width dialog that lets the user pick one of two question modes and report the
 * choice. The two option views call checkLeft and checkRight, which recolor both sides and store
 * the picked code in mode. The start button passes mode to onStartExamCallback and then dismisses,
 * while the close icon dismisses without calling back. The type argument only picks the bottom
 * image, so mode starts as the like code whatever type is given.
 */
package com.melsanor.kan_dian.ui.likeerrorlist

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.melsanor.comm_core.helper.BaseDialogHelper
import com.melsanor.comm_core.utils.rx.RxBindingUtils
import com.melsanor.kan_dian.R

/**
 * @description 点击看点answer 弹窗
 * @param type 弹窗类型
 * @param onStartExamCallback 点击事件
 */

class AnswerQuestionTypeDialog(
    val type: Int = AnswerQuestionType.TypeLikeQuestion,
    private val onStartExamCallback: (type: Int) -> Unit
) : BaseDialogHelper() {

    //默认开始练习 收藏
    private var mode = AnswerQuestionType.TypeLikeQuestion

    /**
     * The dialog sits at the bottom at full width, and taps outside it leave it open.
     */
    init {
        setGravity(Gravity.BOTTOM)
        setWidth(1F)
        setCanceledOnTouchOutside(false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView()!!.apply {
            findViewById<ImageView>(R.id.mImgCloseDialog).setOnClickListener { dismiss() }
            findViewById<View>(R.id.mVAnswerQuestion1).setOnClickListener { checkLeft() }
            findViewById<View>(R.id.mVAnswerQuestion2).setOnClickListener { checkRight() }
            // The callback runs before dismiss, so it gets the mode picked last, or the like code
            // if no option was tapped.
            RxBindingUtils.setOnClickListener(findViewById<TextView>(R.id.mTvStartExam)) {
                onStartExamCallback.invoke(mode)
                dismiss()
            }
            // The like code shows the type1 bottom image; any other value, such as the error code,
            // shows type2.
            findViewById<ImageView>(R.id.mImgBottom)
                .setImageResource(
                    if (type == AnswerQuestionType.TypeLikeQuestion)
                        R.mipmap.bg_answer_question_type1_bottom else R.mipmap.bg_answer_question_type2_bottom
                )
        }
    }

    //选中左边
    private fun checkLeft() {
        // Needs the view from onViewCreated, and the option listeners only call this after that
        // view exists. Highlights the first option, resets the second to the plain colors, then
        // sets mode to the like code.
        getView()!!.findViewById<TextView>(R.id.mTvAnswerQuestion1)
            .setTextColor(Color.parseColor("#FC8D40"))
        getView()!!.findViewById<TextView>(R.id.mTvAnswerQuestion1Descriptor)
            .setTextColor(Color.parseColor("#FC8D40"))
        getView()!!.findViewById<ImageView>(R.id.mImgAnswerQuestion1)
            .setImageResource(R.mipmap.bg_answer_question_type_left)

        getView()!!.findViewById<TextView>(R.id.mTvAnswerQuestion2)
            .setTextColor(Color.parseColor("#333333"))
        getView()!!.findViewById<TextView>(R.id.mTvAnswerQuestion2Descriptor)
            .setTextColor(Color.parseColor("#666666"))
        getView()!!.findViewById<ImageView>(R.id.mImgAnswerQuestion2)
            .setImageResource(R.mipmap.bg_answer_question_type_right)

        mode = AnswerQuestionType.TypeLikeQuestion
    }

    //选中右边
    private fun checkRight() {
        // Mirrors checkLeft: the second option gets the highlight color and the left background
        // image, the first is reset, and mode becomes the error code.
        getView()!!.findViewById<TextView>(R.id.mTvAnswerQuestion2)
            .setTextColor(Color.parseColor("#FC8D40"))
        getView()!!.findViewById<TextView>(R.id.mTvAnswerQuestion2Descriptor)
            .setTextColor(Color.parseColor("#FC8D40"))
        getView()!!.findViewById<ImageView>(R.id.mImgAnswerQuestion2)
            .setImageResource(R.mipmap.bg_answer_question_type_left)

        getView()!!.findViewById<TextView>(R.id.mTvAnswerQuestion1)
            .setTextColor(Color.parseColor("#333333"))
        getView()!!.findViewById<TextView>(R.id.mTvAnswerQuestion1Descriptor)
            .setTextColor(Color.parseColor("#666666"))
        getView()!!.findViewById<ImageView>(R.id.mImgAnswerQuestion1)
            .setImageResource(R.mipmap.bg_answer_question_type_right)

        mode = AnswerQuestionType.TypeErrorQuestion
    }


    override fun getLayoutId(): Int = R.layout.dialog_answer_question_type
}
