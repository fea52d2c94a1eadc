/*
 * Shows a bottom-sheet answer card: a 6-column grid of numbered cells, plus left and right buttons
 * and a close icon. All setup runs in init. The type and isckjx arguments decide which legends and
 * bottom buttons appear, and whether answered cells show correctness or only "answered". In
 * Q_TYPE_ZJLX, the right button works only when no question is left unanswered. Cell taps and
 * button taps are passed to the onQuestionCardClick block, and the dialog dismisses itself
 * afterwards. For multiple-choice items, binding writes isHalfRight back into the data items.
 */
package com.melsanor.kan_dian.ui.qbank

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.helper.setVisible
import com.melsanor.comm_core.utils.DrawableUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.entity.QuestionLEntetBean.QuestionListBean

/**
 * strleft and strRight are the bottom button labels. data feeds both the unanswered count and the
 * adapter's cells. block receives the 0-based cell position and the button presses.
 */
class TKQuestionCardDialog(
    context: Context, type: Int, strleft: String, strRight: String,
    isckjx: Boolean = false,
    data: MutableList<QuestionListBean>,
    block: onQuestionCardClick
) :
    BottomSheetDialog(context, R.style.BottomSheetDialog) {
    init {
        // Must come before every findViewById below, because they look up views inside this
        // layout.
        setContentView(R.layout.dialog_question_card_layout)
        println("QuestionActivity--------------初始化QuestionCardDialog")
        // isckjx hides the whole bottom button group. It also makes cells show correctness colours
        // even when type is not Q_TYPE_ZJLX.
        if (isckjx) {
            findViewById<Group>(R.id.gp_bottom_bt).setGone()

        } else {
            findViewById<Group>(R.id.gp_bottom_bt).setVisible()
            // For types other than Q_TYPE_ZJLX, the error legend is hidden and the orange legend
            // reads "已答", because answers are not marked here.
            if (type != TKQuestionActivity.Q_TYPE_ZJLX) {
                findViewById<Group>(R.id.group_error).setGone()
                DrawableUtils.setRoundLineBg(findViewById<ImageView>(R.id.iv_right_answer), 5, R.color.cl_FF7224)
                findViewById<TextView>(R.id.tv_right_answer).text = "已答"

            } else {
                findViewById<Group>(R.id.group_error).setVisible()
                findViewById<Group>(R.id.group_error1).setGone()
                // state 0 means unanswered. For example, with 3 of 10 questions unanswered,
                // numUnanswered is 3 and the right button is greyed out and not clickable.
                val numUnanswered = data.count { it.state == 0 }
                // With every item answered (count 0), the right button is made clickable and given
                // an orange fill. With any unanswered item, it is greyed and made not clickable.
                if (numUnanswered == 0) {
                    findViewById<TextView>(R.id.tv_q_card_right).isClickable = true
                    DrawableUtils.setRoundBg(
                        findViewById<TextView>(R.id.tv_q_card_right),
                        27,
                        R.color.cl_FF7224,
                        R.color.cl_ffffff
                    )
                } else {
                    DrawableUtils.setRoundBg(
                        findViewById<TextView>(R.id.tv_q_card_right),
                        27,
                        R.color.cl_D0D0D0,
                        R.color.cl_ffffff
                    )
                    findViewById<TextView>(R.id.tv_q_card_right).isClickable = false
                }
            }

        }
        var rv = findViewById<RecyclerView>(R.id.rv_dialog_q_card)
        // Six cells per row. For example, 20 questions fill 4 rows, and the last row holds 2 cells
        // (20 - 18).
        rv.layoutManager = GridLayoutManager(context, 6)
        var adapter = object :
            BaseQuickAdapter<QuestionListBean, BaseViewHolder>(R.layout.item_questioncard_layout, data) {
            override fun convert(baseViewHolder: BaseViewHolder, item: QuestionListBean) {
                // adapterPosition is 0-based, so the cell at position 0 shows "1".
                baseViewHolder.setText(R.id.tv_item_q_num, (baseViewHolder.adapterPosition + 1).toString())
                /**
                 * "未作答" : 未做题 状态
                 */
                if (item.state == 0) {
                    DrawableUtils.setRoundLineBg(
                        baseViewHolder.getView<TextView>(R.id.tv_item_q_num), R.color.cl_DCF6E9,
                        R.color.cl_D0D0D0, R.color.cl_979797
                    )

                } else {
                    // Here answered cells are plain orange and reveal nothing about correctness.
                    // The branch below is used for Q_TYPE_ZJLX or when isckjx is true.
                    if (type != TKQuestionActivity.Q_TYPE_ZJLX && !isckjx) { //仿真考试 ， 已答
                        DrawableUtils.setTvRoundLineBg(
                            baseViewHolder.getView(R.id.tv_item_q_num),
                            R.color.cl_FFF7F2,
                            R.color.cl_FFF7F2,
                            R.color.cl_FF7224,
                            R.color.cl_FF7224
                        )
                    } else {
                        // Only true gives a green cell. Any other value goes to the half-right or
                        // red branch.
                        when (item.isCorrect) {
                            true -> {
                                //答对
                                DrawableUtils.setTvRoundLineBg(
                                    baseViewHolder.getView(R.id.tv_item_q_num),
                                    R.color.cl_ECFFF5,
                                    R.color.cl_DCF6E9,
                                    R.color.cl_1FCD70,
                                    R.color.cl_1FCD70
                                )
                            }
                            else -> {
                                //多选判读为半对
                                if (item.questionType == TKQuestionActivity.Q_TYPE_DUOXUAN) {
                                    // Half right while every checked option is in correctAnswer: a
                                    // single wrong option makes the whole answer wrong. It is stored
                                    // on the item and kept across rebinds.
                                    item.isHalfRight = item.options?.any { it.isCheck } == true
                                    // For each checked option, the string XUtils.getOptions
                                    // returns for its index must occur in correctAnswer. For
                                    // example, if correctAnswer contains the strings for indexes 0
                                    // and 2, checking only 0 stays half right, but checking 0 and
                                    // 1 clears the flag.
                                    item.options?.forEachIndexed { index, optionBean ->
                                        if (optionBean.isCheck) {
                                            println(
                                                "QuestionActivity--------------" + "${item.correctAnswer} ${XUtils.getOptions(index)}"
                                            )
                                            if (!item.correctAnswer.contains(XUtils.getOptions(index))) {
                                                item.isHalfRight = false
                                            }
                                        }
                                    }
                                }
                                // For question types other than Q_TYPE_DUOXUAN, isHalfRight is not
                                // recomputed here, so the item's stored value decides between the
                                // half-right drawable and the red cell.
                                if (item.isHalfRight) {
                                    baseViewHolder.getView<TextView>(R.id.tv_item_q_num)
                                        .setBackgroundResource(R.drawable.vector_result_half_right)
                                } else
                                    DrawableUtils.setTvRoundLineBg(
                                        baseViewHolder.getView(R.id.tv_item_q_num),
                                        R.color.cl_FFF2F2,
                                        R.color.cl_DCF6E9,
                                        R.color.cl_FB6965,
                                        R.color.cl_FB6965
                                    )
                            }
                        }
                    }
                }

            }

        }
        // position is the same 0-based index into data that the cell number is built from. The
        // callback runs before the dialog is dismissed.
        adapter.setOnItemClickListener { adapter, view, position ->
            block.onItemClick(position)
            dismiss()
        }
        rv.adapter = adapter
        var tvLeftBT = findViewById<TextView>(R.id.tv_q_card_left)
        tvLeftBT.text = strleft
        // The listener is attached only if the button is clickable at this point.
        // setOnClickListener would itself make a view clickable, so this check must come first.
        if (tvLeftBT.isClickable) {
            tvLeftBT.setOnClickListener {
                block.onLeftClick()
                dismiss()
            }
        }
        var tvRightBT = findViewById<TextView>(R.id.tv_q_card_right)
        tvRightBT.text = strRight
        // In Q_TYPE_ZJLX with unanswered items, isClickable was set to false above, so no listener
        // is attached and onRightClick cannot fire. In other cases, the layout's clickable state
        // decides.
        if (tvRightBT.isClickable) {
            tvRightBT.setOnClickListener {
                block.onRightClick()
                dismiss()
            }

        }
        // Closing only dismisses the dialog and sends no callback to block.
        findViewById<ImageView>(R.id.iv_dialog_q_close).setOnClickListener {
            dismiss()
        }
    }
}
