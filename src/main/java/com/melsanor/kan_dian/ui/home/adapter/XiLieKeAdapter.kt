/*
 * Builds an expandable list for a course series: each unit becomes a header row holding its
 * courses as child rows, drawn with the two layouts returned below. setResultData turns one unit
 * into a parent item and appends it to the output list. convertParent draws the header and toggles
 * expansion on tap. convertChild draws one lesson with its status, playback, homework and
 * materials actions. Homework and materials taps go to the onClassType listener, so setOnClickType
 * must be called before those taps happen.
 */
package com.melsanor.kan_dian.ui.home.adapter

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.helper.setVisible
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.api.Constant
import com.melsanor.kan_dian.ui.home.bean.XiLieKeClassBean
import com.melsanor.kan_dian.ui.home.multi.XiLieKeChildItem
import com.melsanor.kan_dian.ui.home.multi.XiLieKeParentItem
import com.melsanor.kan_dian.ui.home.view.XLKStatusView
import com.melsanor.kan_dian.ui.live.VideoPlayActivity
import java.util.ArrayList

/**
 * 系列课
 */
class XiLieKeAdapter : CommonMulitiAdapter<XiLieKeClassBean.BatchBean.ListBean>() {

    /**
     * A parent is created only when courses is non-null, with count set to the number of courses.
     * A unit with an empty list still yields a header with count 0, while a null list adds
     * nothing.
     */
    override fun setResultData(unit: XiLieKeClassBean.BatchBean.ListBean?, list: ArrayList<MultiItemEntity>?) {
        val courses = unit?.courses
        val parentItem: XiLieKeParentItem? =
            courses?.size?.let {
                XiLieKeParentItem(
                    name = unit?.title,
                    count = it
                )
            }
        // Each course becomes a child of the header, in the order of the courses list.
        courses?.forEach {
            parentItem?.addSubItem(XiLieKeChildItem(it))
        }
        if (parentItem != null) {
            list?.add(parentItem)
        }
    }

    override fun getItemChild(): Int {
        return R.layout.item_xilieke_list_child
    }

    override fun getItemParent(): Int {
        return R.layout.item_xilieke_list_parent
    }

    override fun convertChild(helper: BaseViewHolder?, item: MultiItemEntity?) {
        item as XiLieKeChildItem
        // The spacer is shown only for lesson index 1, so only the first lesson of a unit gets the
        // gap.
        if (item.data.idx==1){
            helper?.getView<View>(R.id.v_space)?.setVisible()
        }else{
            helper?.getView<View>(R.id.v_space)?.setGone()
        }
        // The label comes from idx, e.g. idx 3 gives "第3节".
        helper?.setText(R.id.tv_zhangjie, "第${item.data?.idx}节")
        item.data?.course_name?.let { courseName ->
            helper?.getView<TextView>(R.id.tv_today_class_name)?.let {
                // The course name is prefixed with the joined icon when isAttended is true and the
                // not-joined icon otherwise.
                SpanUtils.with(it).appendImage(
                    if (item.data?.isAttended == true) {
                        R.mipmap.ic_courses_join
                    } else {
                        R.mipmap.ic_courses_no_join
                    }
                ).append(courseName).create()
            }
        }

        helper?.setText(R.id.tv_today_class_date, item.data?.time)
        helper?.setText(R.id.tv_today_class_teacher, "主讲人: ${item.data?.teacher_name}")

        // A null course_status is drawn as status 0.
        helper?.getView<XLKStatusView>(R.id.tv_class_status)?.setStatus(XLKStatusView.XILIEKE,item.data?.course_status?:0)
        // Status 0 and status 3 only show a toast; any other status opens locked video playback,
        // passing the course id and the XLK constant as strings.
        helper?.itemView?.setOnClickListener {
            if (item.data?.course_status==0){
                ToastUtils.showShort(R.string.livenotstart);
                return@setOnClickListener
            }
            if (item.data?.course_status==3){
                ToastUtils.showShort(R.string.liveover);
                return@setOnClickListener
            }
            VideoPlayActivity.startVideoPlayActivityLocked( item.data?.id.toString(), Constant.XLK.toString())
        }

        helper?.getView<View>(R.id.ll_homework)
            ?.setOnClickListener {
                // Homework opens only when assignment_id is positive and start_time, compared in
                // seconds with the current epoch time, is not in the future; e.g. start_time 1000
                // with now at 999 seconds shows the "study first" toast.
                if ((item.data?.assignment_id ?: 0) > 0) {
                     if (item.data.start_time>System.currentTimeMillis()/1000){
                         ToastUtils.showShort("请先学习课程再来做作业哦！")
                     }else{
                         onClick?.homework(item.data.assignment_id, item.data.id)
                     }
                } else ToastUtils.showShort("本节课老师没有留作业")
        }
        helper?.getView<View>(R.id.ll_ziliao)
            ?.setOnClickListener {
                // Materials count as present for any hasMaterials value other than 0.
                if (item.data?.hasMaterials != 0) {
                    onClick?.materials(item.data.id)
                } else ToastUtils.showShort("本节课没有上传资料")
            }

        // Icons and text colours mirror the click rules above: light icon and dark text when
        // materials or a positive assignment exist, grey otherwise.
        if (item.data?.hasMaterials != 0) {
            helper?.setImageResource(R.id.iv_ziliao, R.mipmap.ic_ziliao_light)
            helper?.setTextColor(R.id.tv_ziliao, CommonUtils.getColor(R.color.cl_333333))
        } else {
            helper?.setImageResource(R.id.iv_ziliao, R.mipmap.ic_ziliao_dark)
            helper?.setTextColor(R.id.tv_ziliao, CommonUtils.getColor(R.color.cl_cccccc))
        }

        if ((item.data?.assignment_id ?: 0) > 0) {
            helper?.setImageResource(R.id.iv_homework, R.mipmap.ic_homework_light)
            helper?.setTextColor(R.id.tv_homework, CommonUtils.getColor(R.color.cl_333333))
        } else {
            helper?.setImageResource(R.id.iv_homework, R.mipmap.ic_homework_dark)
            helper?.setTextColor(R.id.tv_homework, CommonUtils.getColor(R.color.cl_cccccc))
        }
    }

    /**
     * The arrow and left-state icons both follow isExpanded, so they change when the row is bound
     * again after an expand or collapse.
     */
    override fun convertParent(helper: BaseViewHolder?, item: MultiItemEntity?) {
        item as XiLieKeParentItem
        helper?.setImageResource(
            R.id.iv_arrow,
            if (item.isExpanded) {
                R.mipmap.ic_arrow_top
            } else {
                R.mipmap.ic_arrow_bottom
            }
        )?.setText(R.id.tv_parent_name, item.data)?.setImageResource(
            R.id.iv_left_state,
            if (item.isExpanded) {
                R.mipmap.ic_zhankai_left
            } else {
                R.mipmap.ic_shouqi_left
            }
        )

        // The divider is hidden only for the header at adapter position 1.
        if (helper?.adapterPosition == 1){
            helper?.getView<View>(R.id.v_line)?.visibility=View.GONE
        }else{
            helper?.getView<View>(R.id.v_line)?.visibility=View.VISIBLE
        }

        //点击事件
        helper?.itemView?.setOnClickListener {
            // Headers with no courses ignore taps and hide their arrow below. The position is read
            // at tap time, so it stays right after rows above it expand or collapse; the false
            // argument turns off animation.
            if (item.count == 0) return@setOnClickListener
            val position = helper.adapterPosition
            if (item.isExpanded) {
                collapse(position, false)
            } else {
                expand(position, false)
            }
        }

        if (item.count == 0) {
            helper?.getView<View>(R.id.iv_arrow)?.setGone()
        } else {
            helper?.getView<View>(R.id.iv_arrow)?.setVisible()
        }

    }

    /**
     * Must be set through setOnClickType before any homework or materials tap, because reading
     * this lateinit property while it is unset throws.
     */
    lateinit var onClick: onClassType
    interface onClassType {
        fun homework(assignmentId: Int, courseId: Int)
        fun materials(courseId: Int)
    }

    fun setOnClickType(onClassType: onClassType) {
        this.onClick = onClassType
    }

}
