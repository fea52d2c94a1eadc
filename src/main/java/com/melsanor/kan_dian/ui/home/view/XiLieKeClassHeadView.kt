/*
 * Builds the header of a course batch screen: it inflates a fixed layout, fills it from a
 * XiLieKeClassBean in setData, and lists today's lessons through the nested TodayAdapter. setData
 * switches between the course layout and an empty view, and shows the homework button only when
 * assignments exist. It also wires a dropdown filter popup whose choice goes to the caller and is
 * echoed in mTvJoinStatus. The homework button hands the batch id to QListActivity through static
 * fields. Tapping a lesson row opens VideoPlayActivity unless that lesson has not started or is
 * over.
 */
package com.melsanor.kan_dian.ui.home.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.helper.setVisible
import com.melsanor.comm_core.utils.GlideUtils
import com.melsanor.comm_core.utils.rx.RxBindingUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.api.Constant
import com.melsanor.kan_dian.ui.home.bean.XiLieKeClassBean
import com.melsanor.kan_dian.ui.home.fragment.XiLieKeClassFragment
import com.melsanor.kan_dian.ui.live.VideoPlayActivity
import com.melsanor.kan_dian.ui.qbank.work.QListActivity
import kotlinx.android.synthetic.main.view_xilieke_head.view.*

class XiLieKeClassHeadView(context: Context?) : RelativeLayout(context) {

    private var joinStatusWindow: XiLieKeJoinStatusWindow? = null

    var adapter: TodayAdapter = TodayAdapter()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_xilieke_head, this)
        // Hidden on every construction and not shown again anywhere in this class.
        findViewById<View>(R.id.ll_paiming).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_today_list).run {
            layoutManager = LinearLayoutManager(context)
            // Inside run, a bare adapter would mean the RecyclerView's own property, so the label
            // selects the header's field.
            adapter = this@XiLieKeClassHeadView.adapter
        }
        tv_do_homework.setOnClickListener {
            // XiLieKeClassFragment.batchId must hold a numeric string, or toInt throws. The static
            // fields must be set before the activity starts.
            QListActivity.id = XiLieKeClassFragment.batchId.toInt()
            // Set together with id, before the start call, because QListActivity reads both as
            // static fields.
            QListActivity.isXly = false
            ActivityUtils.startActivity(QListActivity::class.java)
        }
    }

    fun setData(data: XiLieKeClassBean?, selectedEvent: (Int) -> Unit,defaultSelected: Int = 0) {
        // String templates print a null as the word null, so a null data or a missing field shows
        // that text rather than an empty label.
        tv_updata_time.text = "数据更新时间：${data?.updateTime}"
        tv_day.text = "${data?.stat?.studyDays}"
        tv_jie.text = "${data?.stat?.studyCourseNum}"
        tv_min.text = "${data?.stat?.len}"
        // For example, batch.num 10 and studyCourseNum 3 give 共10节课，已学3/10节课.
        tv_class_count.text = StringBuilder()
            .append("共")
            .append(data?.batch?.num)
            .append("节课，已学")
            .append(data?.stat?.studyCourseNum)
            .append("/")
            .append(data?.batch?.num)
            .append("节课")
            .toString()
        tv_title_name.text = data?.title
        tv_class_limit.text = "有效期至${data?.expireAt}"
        tv_teacher.text = data?.name
        GlideUtils.loadNormalImg(iv_head_img, data?.poster)
        // Passing the list replaces all rows, and each row is rebound through
        // TodayAdapter.convert.
        adapter.setNewData(data?.batch?.todayList)
        // Only an explicit count of zero means empty; a null data or batch leaves isEmpty false
        // and shows the course layout.
        val isEmpty = (data?.batch?.num == 0)
        if (isEmpty) {
            showEmpty()
        } else {
            showLayout()
            // hasAssignments being null or false both hide the button.
            if (data?.hasAssignments != true) {
                tv_do_homework.setGone()
            } else {
                tv_do_homework.setVisible()
            }
        }

        RxBindingUtils.setOnClickListener(mLayoutJoinStatus) {
            // Tapping while the popup is open closes it instead of reopening it.
            if (joinStatusWindow?.isShowing == true) {
                joinStatusWindow?.dismiss()
                return@setOnClickListener
            }
            // The popup is built only once, so the selectedEvent lambda from the setData call that
            // first opened it stays in use. Later calls only update its default selection.
            if (joinStatusWindow == null) {
                joinStatusWindow =
                    XiLieKeJoinStatusWindow(context, {
                        selectedEvent(it)
                        // Codes 1 to 4 each pick a label; any other code, such as 0, shows 全部.
                        when (it) {
                            1 -> {
                                mTvJoinStatus.text = "课程已出勤"
                            }
                            2 -> {
                                mTvJoinStatus.text = "课程未出勤"
                            }
                            3 -> {
                                mTvJoinStatus.text = "作业已完成"
                            }
                            4 -> {
                                mTvJoinStatus.text = "作业未完成"
                            }
                            else -> {
                                mTvJoinStatus.text = "全部"
                            }
                        }
                    }, defaultSelected)
            }else{
                joinStatusWindow!!.setDefaultSelected(defaultSelected)
            }
            joinStatusWindow?.showAsDropDown(it)
        }
    }

    fun showEmpty() {
        rl_kecheng_title.setGone()
        view_empty.setVisible()
    }

    fun showLayout() {
        rl_kecheng_title.setVisible()
        view_empty.setGone()
    }

    class TodayAdapter :
        BaseQuickAdapter<XiLieKeClassBean.BatchBean.TodayListBean, BaseViewHolder>(
            R.layout.item_xilieke_today_list
        ) {

        override fun convert(helper: BaseViewHolder, item: XiLieKeClassBean.BatchBean.TodayListBean?) {
            helper.run {
                item?.run {
                    // The leading space in the name is replaced by this icon, chosen by
                    // isAttended, through a span over index 0 to 1.
                    val drawable = itemView.context.resources.getDrawable(if (this.isAttended) {
                        R.mipmap.ic_courses_join_tran
                    } else {
                        R.mipmap.ic_courses_no_join_tran
                    }, null)
                    // ImageSpan draws the drawable within its bounds, so they are set to its
                    // minimum size before the span is built.
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    val imageSpan = ImageSpan(drawable)
                    val spanString = SpannableStringBuilder(" ${this.course_name}")
                    spanString.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    setText(R.id.tv_today_class_name, spanString)
                }
                setText(R.id.tv_today_class_teacher, "主讲人: ${item?.teacher_name}")
                    .setText(R.id.tv_today_class_date, item?.time)
                // The status view is recycled with its row, so setStatus restyles it in full on
                // every bind.
                getView<XLKStatusView>(R.id.tv_class_status).setStatus(
                    XLKStatusView.XILIEKE_TODAY,
                    item?.course_status
                )
                itemView?.setOnClickListener {
                    // Status 0 and 3 show only a toast. Codes 1, 2, any other code and a null item
                    // all open the player; a null item passes the text null as its id.
                    if (item != null && item.course_status == 0) {
                        ToastUtils.showShort(R.string.livenotstart)
                        return@setOnClickListener
                    }
                    if (item != null && item.course_status == 3) {
                        ToastUtils.showShort(R.string.liveover)
                        return@setOnClickListener
                    }
                    VideoPlayActivity.startVideoPlayActivityLocked(
                        item?.id.toString(), Constant.XLK.toString()
                    )
                }
            }
        }
    }
}
