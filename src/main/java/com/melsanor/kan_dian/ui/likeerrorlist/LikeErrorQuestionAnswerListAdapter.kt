/*
 * RecyclerView adapter for the like or error question list, which keeps its own copy of the rows
 * in data. The activity fills it through refresh. Each bound row shows the question's type, short
 * title, answer counts and time. A tap opens WebViewActivity on an H5 practice page built from the
 * session, the mode and the row position.
 */
package com.melsanor.kan_dian.ui.likeerrorlist

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melsanor.comm_core.helper.DevelopHelper
import com.melsanor.comm_core.utils.rx.RxBindingUtils
import com.melsanor.comm_core.web.WebViewActivity
import com.melsanor.helper.LoginUserInfoHelper
import com.melsanor.kan_dian.databinding.ItemLikeErrorQuestionAnswer01Binding
import com.melsanor.kan_dian.entity.Question

/**
 * @description 收藏/错题列表
 */

class LikeErrorQuestionAnswerListAdapter(val type: Int = AnswerQuestionType.TypeLikeQuestion) :
    RecyclerView.Adapter<LikeErrorQuestionAnswerListAdapter.LikeErrorQuestionAnswerListViewHolder>() {


    /**
     * refresh clears and refills this list in place rather than replacing it.
     */
    val data: MutableList<Question> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LikeErrorQuestionAnswerListViewHolder(
            ItemLikeErrorQuestionAnswer01Binding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    override fun onBindViewHolder(holder: LikeErrorQuestionAnswerListViewHolder, position: Int) {
        holder.binding.mImgQuestionType.text =
            QuestionType.valueOf(data[position].questionType).getHeaderTitle()
        holder.binding.mWebViewTitle.text = data[position].shortTitle

        // Null counts show as 0: answerNum null and wrongNum 2 gives 本题作答0次，答错2次.
        holder.binding.mTvQuestionNum.text =
            "本题作答${data[position].answerNum ?: 0}次，答错${data[position].wrongNum ?: 0}次"

        holder.binding.mTvDate.text = data[position].addTime

        // The click handler keeps the bound position. activeQuestionIndex is 1-based, so the first
        // row sends 1 and the third sends 3.
        RxBindingUtils.setOnClickListener(holder.itemView) {
            //h5 地址
            val h5Url =
                "${DevelopHelper.getH5BaseUrl()}kandianTextAllTwo.html?" +
                        "sessionKey=${LoginUserInfoHelper.getUserInfo().sessionKey}" +
                        "&userId=${LoginUserInfoHelper.getUserInfo().userId}&pageType=view&" +
                        "type=kandian&tiType=${type}&mode=1&treeId=${data[position].treeId}" +
                        "&activeQuestionIndex=${position + 1}"

            //打开h5
            holder.itemView.context.startActivity(
                Intent(holder.itemView.context, WebViewActivity::class.java).apply {
                    // The like code opens the page with the 收藏练习 title, and any other code with
                    // 错题练习.
                    putExtra("title", if (this@LikeErrorQuestionAnswerListAdapter.type == AnswerQuestionType.TypeLikeQuestion) "收藏练习" else "错题练习")
                    putExtra("url", h5Url)
                }
            )
        }

    }

    /**
     * A null list empties the adapter. notifyDataSetChanged rebinds every row, so the click
     * handlers get the new positions.
     */
    fun refresh(data: MutableList<Question>?) {
        this.data.clear()
        this.data.addAll(data ?: mutableListOf())
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    inner class LikeErrorQuestionAnswerListViewHolder(val binding: ItemLikeErrorQuestionAnswer01Binding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            // Caps the title view at 250 pixels.
            binding.mWebViewTitle.setMaxHeight(250)
        }
    }
}
