/*
 * A RecyclerView adapter that keeps exam rows in its own list, which refresh replaces and loadMore
 * extends. For each row it binds the capped day countdown, the title with an icon for attended or
 * not attended, and the end time. A tap first reports the position and exam to the optional
 * callback, then opens the detail screen for that exam through the item view's context cast to
 * Activity.
 */
package com.melsanor.kan_dian.ui.exam

import android.app.Activity
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SpanUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.entity.Exam

class ExamListAdapter(var itemClickListener: ((position: Int, exam: Exam) -> Unit)? = null) :
    RecyclerView.Adapter<ExamListAdapter.ExamListViewHolder>() {

    /**
     * Public so the host can read and change rows in place; the view only updates after a notify
     * call.
     */
    val data = ArrayList<Exam>()

    /**
     * A null argument leaves the list empty.
     */
    fun refresh(data: List<Exam>?) {
        this.data.clear()
        data?.let { this.data.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * A null argument changes neither the list nor the view.
     */
    fun loadMore(data: List<Exam>?) {
        data?.let {
            this.data.addAll(it)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExamListViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ExamListViewHolder(inflater.inflate(R.layout.item_exam_list_01, parent, false))
    }

    override fun onBindViewHolder(holder: ExamListViewHolder, position: Int) {
        val exam = data[position]
        // Values above 999 are shown as 999 so the countdown never exceeds three digits; an absent
        // value counts as 0.
        holder.mTvCountDown.text = if ((exam.leftDays ?: 0) > 999) "999" else "${exam.leftDays ?: 0}"
        holder.mTvExamName.text = exam.title

        val drawable = holder.itemView.context.resources.getDrawable(
            if (exam.isAttend == 1) R.mipmap.ic_exam_join
            else R.mipmap.ic_exam_no_join, null
        )
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        val imageSpan = ImageSpan(drawable)
        val spannableString = SpannableStringBuilder(" ${exam.title}")
        spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // SpanUtils replaces the plain title set above with a vertically centred attendance icon
        // followed by the title; when the title is null this step is skipped.
        exam.title?.let { title ->
            SpanUtils.with(holder.mTvExamName)
                .setVerticalAlign(SpanUtils.ALIGN_CENTER)
                .appendImage(
                    if (exam.isAttend==1) R.mipmap.ic_exam_join
                    else R.mipmap.ic_exam_no_join
                )
                .append(title)
                .create()
        }

        holder.mJoinInDate.text="结束时间："+exam.endTime
        holder.itemView.setOnClickListener {
            // Reports the position captured at bind time, before the detail screen opens, so the
            // host has recorded it first.
            itemClickListener?.invoke(position,exam)
            ExamDetailsActivity.openExamAct(holder.itemView.context as Activity, exam)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ExamListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvCountDown: TextView = itemView.findViewById(R.id.mTvCountDown)
        val mTvExamName: TextView = itemView.findViewById(R.id.mTvExamName)
        val mJoinInDate: TextView=itemView.findViewById(R.id.mJoinInDate)
    }
}
