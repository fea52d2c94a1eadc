/*
 * Shows a list fetched for the static id, either as flat course rows or as paper headers that
 * expand to show their courses, depending on the static isXly flag. initView picks one of two
 * adapters by isXly. initDataAfterView then requests the data and casts rv_q_list's adapter back
 * to the same type, so isXly must not change in between. Tapping a started row clears every flag,
 * sets that row's flag to 1 and opens QuestionActivity. onResume redraws the list on return so the
 * new highlight shows.
 */
package com.melsanor.kan_dian.ui.qbank.work

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.entity.PaperListEntity
import com.melsanor.kan_dian.entity.PaperParent

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_q_list.*

/**
 *说明:作业详情
 */
class QListActivity : KTActivity() {


    companion object {
        /**
         * Static, so the caller sets it before starting this activity. It is read when the list is
         * requested and reset to 0 in onDestroy (but not when the screen is only recreated).
         */
        var id = 0
        // chooses the flat paper list or the grouped, expandable course list
        var isXly = false
    }


    // The layout supplies rv_q_list, which initView, the request callback and onResume all use.
    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_q_list
    }

    // No view listeners are set here; row clicks are attached inside each adapter's convert.
    override fun initListener() {

    }

    override fun initView(inflateView: View, savedInstanceState: Bundle?) {
        rv_q_list.layoutManager = LinearLayoutManager(this)
        // The adapter class chosen here is the one the casts in initDataAfterView and onResume
        // expect.
        val adapter = when (isXly) {
            true -> object : BaseQuickAdapter<PaperListEntity.Paper, BaseViewHolder>(R.layout.item_q_d_p_layout) {
                override fun convert(helper: BaseViewHolder, item: PaperListEntity.Paper?) {
                    helper.setText(R.id.tv_q_d_name, item?.course_name)
                            .setImageResource(R.id.iv_q_d_state, R.mipmap.ic_arrow_right)
                    // A row whose flag is 1 is the one opened last and is drawn in the accent
                    // color; every other row is grey.
                    helper.setTextColor(R.id.tv_q_d_name, CommonUtils.getColor(if (item != null && item.flag == 1) R.color.cl_FC8D40 else R.color.cl_666666))
                    helper.itemView.setOnClickListener {
                        // Only rows with started == 1 open questions; any other row only shows a
                        // short toast and leaves all flags as they are.
                        if (item != null && item.started == 1) {
                            // Clearing every flag first leaves just one highlighted row; the color
                            // changes when onResume redraws the list.
                            data.forEach { it.flag = 0 }   //全部置零
                            item.flag = 1
                            startActivity(Intent(this@QListActivity, QuestionActivity::class.java).apply {
                                putExtra(QuestionActivity.COURSEID, item.course_id?.toInt()!!)
                                putExtra(QuestionActivity.IS_XLY, true)
                                putExtra(QuestionActivity.PAPERID, item.assignment_id?.toInt()!!)
                            }, true)
                        } else {
                            ToastUtils.showShort("请先学习课程再来做作业哦！")
                        }
                    }
                }
            }
            else -> object : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {
                // Types 0 and 1 must match the itemType reported by PaperParent and Course,
                // because convert casts each item according to its view type.
                init {
                    addItemType(0, R.layout.item_q_d_p_layout)
                    addItemType(1, R.layout.item_q_d__child_layout)
                }

                override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
                    when (helper.itemViewType) {
                        0 -> {
                            val itemPaper = item as PaperParent
                            helper.setText(R.id.tv_q_d_name, itemPaper.title)
                                    .setImageResource(R.id.iv_q_d_state, if (itemPaper.isExpanded) R.mipmap.ic_arrow_top else R.mipmap.ic_arrow_bottom)
                            helper.itemView.setOnClickListener {
                                // The position is read at click time rather than bind time, so it
                                // is still correct after rows above have been expanded or
                                // collapsed.
                                val pos = helper.adapterPosition
                                if (itemPaper.isExpanded) {
                                    // Expanding inserts the parent's subItems below it and
                                    // collapsing removes them; the rebound row then shows the
                                    // arrow that matches isExpanded.
                                    collapse(pos)
                                } else {
                                    expand(pos)
                                }
                            }
                        }
                        1 -> {
                            val itemCourse = item as PaperListEntity.Course
                            helper.setText(R.id.tv_q_child_name, itemCourse.course_name)
                                    .setTextColor(R.id.tv_q_child_name, CommonUtils.getColor(if (itemCourse.flag == 1) R.color.cl_FC8D40 else R.color.cl_666666))
                            helper.itemView.setOnClickListener {
                                if (item.started == 1) {
                                    // A course can be a visible row (type 1) or sit only in a
                                    // collapsed parent's subItems, so both places are cleared; a
                                    // visible course may be cleared twice, which has no further
                                    // effect.
                                    data.forEach {
                                        if (it.itemType == 1) (it as PaperListEntity.Course).flag = 0
                                        if (it.itemType == 0) (it as PaperParent).subItems.forEach { it.flag = 0 }
                                    }   //全部置零
                                    itemCourse.flag = 1
                                    startActivity(Intent(this@QListActivity, QuestionActivity::class.java).apply {
                                        // Unlike the flat list, this branch does not add the
                                        // IS_XLY extra.
                                        putExtra(QuestionActivity.COURSEID, itemCourse.course_id.toInt())
                                        putExtra(QuestionActivity.PAPERID, itemCourse.assignment_id.toInt())
                                    }, true)
                                } else {
                                    ToastUtils.showShort("请先学习课程再来做作业哦")
                                }

                            }
                        }
                    }
                }
            }
        }
        // The empty view shows whenever the data is empty, including before the request returns.
        adapter.setEmptyView(R.layout.view_state_empty, rv_q_list)
        rv_q_list.adapter = adapter
    }

    override fun initDataAfterView() {
        super.initDataAfterView()
        // The request uses the same isXly and id values as the adapter built in initView, and only
        // a successful result is handled.
        requestModel.getPaperList(isXly, id, lifecycleSubject, object : SuccessCallbacks<PaperListEntity>() {
            override fun onSuccess(data: PaperListEntity) {

                when (isXly) {
                    true -> (rv_q_list.adapter as BaseQuickAdapter<PaperListEntity.Paper, BaseViewHolder>).setNewData(data.list)
                    else -> {
                        val mData: MutableList<MultiItemEntity> = ArrayList()
                        // Each paper becomes one header row whose courses appear when it is
                        // expanded. For example, two papers with three courses and one course give
                        // two header rows. A null list leaves mData empty, so the empty view
                        // shows.
                        data.list?.forEach {
                            val parentPaper = PaperParent(it.title)
                            it.courses.forEach { course ->
                                parentPaper.addSubItem(course)
                            }
                            mData.add(parentPaper)
                        }
                        (rv_q_list.adapter as BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>).setNewData(mData)
                    }
                }
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared id so a later launch that does not set it requests with 0. isXly is
        // not reset. A screen recreated after a configuration change keeps the id for its new
        // instance.
        if (!isChangingConfigurations) id = 0
    }

    override fun onResume() {
        super.onResume()
        // A full redraw on every resume makes the flag changes from a click show as color changes
        // when the user returns.
        when (isXly) {
            true ->  (rv_q_list.adapter as BaseQuickAdapter<PaperListEntity.Paper, BaseViewHolder>).notifyDataSetChanged()
            else -> (rv_q_list.adapter as BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>).notifyDataSetChanged()
        }

    }
}
