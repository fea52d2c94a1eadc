/*
 * Binds a list of LikeErrorCursorEntity rows, each showing a question-count label and a title. The
 * adapter keeps its own copy in `data`. refresh replaces that copy and animates the change through
 * DiffUtil. Each bound row wires two clicks: the answer button hands the entity to callBack, which
 * the activity turns into a mode dialog, and the open-answer button starts the answer list for
 * that type and treeId.
 */
package com.melsanor.kan_dian.ui.likeerrorlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.melsanor.comm_core.utils.rx.RxBindingUtils
import com.melsanor.kan_dian.databinding.ItemLikeErrorQuestion01Binding
import com.melsanor.kan_dian.entity.LikeErrorCursorEntity
import com.melsanor.kan_dian.utils.DiffCallBack

class LikeErrorQuestionListAdapter constructor(val type : Int = AnswerQuestionType.TypeLikeQuestion, var callBack : (entity : Any) -> Unit) : RecyclerView.Adapter<LikeErrorQuestionListAdapter.LikeErrorQuestionListViewHolder>(){

    class LikeErrorQuestionListViewHolder constructor(var binding: ItemLikeErrorQuestion01Binding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Only refresh changes this list in this code, so the old list the diff sees matches what the
     * RecyclerView currently shows.
     */
    val data = mutableListOf<LikeErrorCursorEntity>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LikeErrorQuestionListViewHolder {
        return LikeErrorQuestionListViewHolder(ItemLikeErrorQuestion01Binding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    fun refresh(data: List<LikeErrorCursorEntity>) {
        // calculateDiff runs right away against the old contents. Clearing `this.data` before this
        // call would make every row look new.
        val diffUtil = DiffUtil.calculateDiff(DiffCallBack(this.data, data))
        this.data.clear()
        this.data.addAll(data)
        diffUtil.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(holder: LikeErrorQuestionListViewHolder, position: Int) {
        val entity = data[position]
        with(holder.binding) {
            // For the error type with questionNum 5 this shows "错题数：5". For any other type it
            // shows "共5题".
            mTvQuestionNum.text = if(type == AnswerQuestionType.TypeErrorQuestion) "错题数：${entity.questionNum}" else "共" + entity.questionNum + "题"
            mTvTitle.text = entity.name
            // The listeners are set again on every bind and capture this bind's entity, so a
            // recycled holder acts on its current row.
            RxBindingUtils.setOnClickListener(holder.binding.mTvToAnswer) {
                callBack.invoke(entity)
            }
            RxBindingUtils.setOnClickListener(mTvOpenAnswer) {
                enterLikeErrorQuestionAnswerListAct(holder.itemView.context, type, entity.treeId)
            }
        }

    }

    override fun getItemCount(): Int {
        return data.size
    }

}
