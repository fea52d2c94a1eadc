/*
 * Shows a bottom-sheet answer card that lists questions in a six-column grid and numbers each
 * cell. Each cell is styled by its answer state and, in review mode (isckjx true), by whether the
 * answer was correct. Taps go back through onQuestionCardClick: a cell reports its position, the
 * left button calls onLeftClick, and the right button calls onRightClick only when no question has
 * state 0. Each callback is followed by dismiss(). The right button recounts data when tapped
 * instead of reusing the count made during setup.
 */
package com.melsanor.kan_dian.ui.qbank.work

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.helper.setVisible
import com.melsanor.comm_core.utils.DrawableUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.entity.QuestionsEntity

class QuestionCardDialog(
    context: Context,
    strleft: String,
    strRight: String,
    isckjx: Boolean = false,
    data: List<QuestionsEntity.Question>,
    block: onQuestionCardClick
) :
    BottomSheetDialog(context, R.style.BottomSheetDialog) {

    init {
        // Must come before every findViewById call below, since those look up views only in the
        // content set here.
        setContentView(R.layout.dialog_question_card_layout)

        // Review mode shows both error groups and hides the bottom button group. Answering mode
        // hides the error groups and restyles the legend and the right button.
        if (isckjx) {
            setVisible(findViewById<Group>(R.id.group_error))
            setGone(findViewById<Group>(R.id.gp_bottom_bt))
            setVisible(findViewById<Group>(R.id.group_error1))
        } else {
            setGone(findViewById<Group>(R.id.group_error))
            setGone(findViewById<Group>(R.id.group_error1))
            DrawableUtils.setRoundLineBg(findViewById<ImageView>(R.id.iv_right_answer),5,(R.color.cl_FF7224))
            findViewById<TextView>(R.id.tv_right_answer).text = "已答"
            // Counts questions whose state is 0; for example, 10 questions with 3 at state 0 give
            // 3.
            var unanswered = 0
            data.forEach {
                if (it.state == 0) {
                    unanswered++
                }
            }
            if(unanswered ==0){
                findViewById<TextView>(R.id.tv_q_card_right).isClickable = true
                DrawableUtils.setRoundBg(findViewById<TextView>(R.id.tv_q_card_right),27,(R.color.cl_FF7224),R.color.cl_ffffff)
            }else{
                DrawableUtils.setRoundBg(findViewById<TextView>(R.id.tv_q_card_right),27,(R.color.cl_FF7224),R.color.cl_ffffff)
                findViewById<TextView>(R.id.tv_q_card_right).isClickable = true
            }
        }
        val rv = findViewById<RecyclerView>(R.id.rv_dialog_q_card)
        // With six columns, question 7 starts the second row.
        rv.layoutManager = GridLayoutManager(context, 6)
        val adapter =
            object : BaseQuickAdapter<QuestionsEntity.Question, BaseViewHolder>(
                R.layout.item_questioncard_layout,
                data
            ) {
                override fun convert(holder: BaseViewHolder, item: QuestionsEntity.Question) {
                    // adapterPosition is zero-based, so the first cell shows 1.
                    holder.setText(R.id.tv_item_q_num, (holder.adapterPosition + 1).toString())
                    // A question with state 0 gets the grey outlined style in both modes.
                    if (item.state == 0) {
                        DrawableUtils.setRoundLineBg(
                            holder.getView(R.id.tv_item_q_num),
                            (R.color.cl_DCF6E9),
                            (R.color.cl_D0D0D0),
                            (R.color.cl_979797)
                        )
                    } else {
                        // A null myAnswer, or an isCorrect outside 0 to 2, matches no branch, so
                        // no background is set here.
                        if (isckjx) {
                            //0错误、1-正确、2半对
                            when (item.myAnswer?.isCorrect) {
                                0 -> {
                                    DrawableUtils.setTvRoundLineBg(
                                        holder.getView(R.id.tv_item_q_num),
                                        (R.color.cl_FFF2F2),
                                        R.color.cl_DCF6E9,
                                        R.color.cl_FB6965, R.color.cl_FB6965
                                    )
                                }
                                1 -> {
                                    DrawableUtils.setTvRoundLineBg(
                                        holder.getView(R.id.tv_item_q_num),
                                        (R.color.cl_ECFFF5),
                                        R.color.cl_DCF6E9,
                                        R.color.cl_1FCD70, R.color.cl_1FCD70
                                    )
                                }
                                2 -> {
                                    val tv = holder.getView<TextView>(R.id.tv_item_q_num)
                                    // The half-right case uses a drawable resource instead of a
                                    // generated rounded background.
                                    tv.setBackgroundResource(R.drawable.vector_result_half_right)
                                }
                            }
                        } else {
                            // Outside review mode, every answered question gets the same orange
                            // style, whether or not it is correct.
                            DrawableUtils.setTvRoundLineBg(
                                holder.getView(R.id.tv_item_q_num),
                                (R.color.cl_FFF7F2),
                                (R.color.cl_FFF7F2),
                                (R.color.cl_FF7224),
                                R.color.cl_FF7224
                            )
                        }
                    }
                }
            }
        // position indexes the same list as data, so the caller can jump to that question before
        // the sheet closes.
        adapter.setOnItemClickListener { adapter, view, position ->
            block.onItemClick(position)
            dismiss()
        }
        rv.adapter = adapter
        val tvLeft = findViewById<TextView>(R.id.tv_q_card_left)
        tvLeft.text = strleft
        // The listener is attached only if the layout leaves this view clickable; otherwise taps
        // on it do nothing.
        if (tvLeft.isClickable) {
            tvLeft.setOnClickListener {
                block.onLeftClick()
                dismiss()
            }
        }
        val tvRight = findViewById<TextView>(R.id.tv_q_card_right)
        tvRight.text = strRight
        // The non-review branch above already made this view clickable; in review mode the layout
        // decides.
        if (tvRight.isClickable) {
            tvRight.setOnClickListener {
                // Recounted on each tap, so answers recorded in data after setup are taken into
                // account.
                var unanswered = 0
                data.forEach { it ->
                    if (it.state == 0) {
                        unanswered++
                    }
                }
                // Only a full card submits and closes; otherwise a toast is shown and the sheet
                // stays open.
                if (unanswered == 0) {
                    block.onRightClick()
                    dismiss()
                } else {
                    ToastUtils.showShort("有未答题目,请查看答题卡完成全部题目后提交")
                }
            }
        }
        // The close icon dismisses the sheet without calling any callback.
        findViewById<ImageView>(R.id.iv_dialog_q_close).setOnClickListener {
            dismiss()
        }
    }
}
