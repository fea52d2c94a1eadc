/*
 * Shows a week calendar above a banner of one day's courses. setData stores the day list, marks
 * each day that has courses on the CalendarView and selects today; selectCalendar, also called
 * when the user picks a date, fills the banner and the course count for one day. The list and
 * currentIndex are shared between the two methods, so setData has to run before any selection can
 * show courses. Tapping a course in the banner either shows a toast about when it starts or that
 * it is over, or opens VideoPlayActivity. The jump link opens MoreClassBigCalendarActivity.
 */
package com.melsanor.kan_dian.ui.home.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.api.Constant
import com.melsanor.kan_dian.ui.home.activity.MoreClassBigCalendarActivity
import com.melsanor.kan_dian.ui.home.bean.MoreClassBean
import com.melsanor.kan_dian.ui.live.VideoPlayActivity
import kotlinx.android.synthetic.main.view_moreclass_head.view.*
import java.text.SimpleDateFormat
import java.util.Locale

class MoreClassHeadView @SuppressLint("SetTextI18n") constructor(context: Context) : RelativeLayout(context) {
    /**
     * A single Calendar instance is reused for every scheme date added in setData, with its year,
     * month and day overwritten for each date.
     */
    var calendar = Calendar()
    var list = mutableListOf<MoreClassBean.CalendarListBean>()
    /**
     * Holds the last value passed to selectCalendar, in week numbering: 0 stands for the list's
     * last entry and n for entry n-1. A delayed refresh selects it again.
     */
    var currentIndex: Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.view_moreclass_head, this)

        cv_calendarview.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {
            }

            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                calendar?.run {
                    // The calendar's week value goes straight to selectCalendar, which maps it to
                    // a list position.
                    selectCalendar(calendar.week)
                }
            }
        })


        this.tv_jump_big_calendar.setOnClickListener {
            ActivityUtils.startActivity(MoreClassBigCalendarActivity::class.java)
        }
    }

    @SuppressLint("SetTextI18n")
    fun setData(calendarList: MutableList<MoreClassBean.CalendarListBean>?, isDelay: Boolean = false) {
        calendarList?.let { it ->
            this.list = it
            for ((index, value) in it.withIndex()) {
                // One scheme mark is added per course, so a day with no courses gets no mark.
                value.courses.forEach {
                    // The date string is split on dashes into year, month and day. Fewer than
                    // three parts, or a part that is not a number, throws.
                    val dates = value.date.split("-")
                    calendar.year = dates[0].toInt()
                    calendar.month = dates[1].toInt()
                    calendar.day = dates[2].toInt()
                    cv_calendarview.addSchemeDate(calendar)
                }
                if (!isDelay && value.today == 1) {
                    // Adding 1 converts the list position to the week numbering that
                    // selectCalendar expects. Position 6 becomes 7, and selectCalendar maps 7 back
                    // to 6.
                    selectCalendar(index + 1)
                }
            }
            // A timed refresh keeps the day already selected once every day is marked.
            if (isDelay) {
                selectCalendar(currentIndex)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun selectCalendar(index: Int) {
        this.currentIndex = index
        // Maps week numbering to a list position: 0 goes to 6 and any other n goes to n-1. So 1
        // gives 0 and 6 gives 5, and the entry at index 6 is the one picked by week 0.
        val melsanorIndex = if (index == 0) {
            6
        } else {
            index - 1
        }
        // The count is reset first, so an index beyond the list leaves it at 0 and leaves the
        // banner unchanged.
        tv_class_count.text = "0"
        if (list.isNotEmpty() && list.size > melsanorIndex) {
            val calendarObj = list[melsanorIndex]
            // A day with num 0 only shows the empty image, and the banner keeps whatever courses
            // it held before.
            if (calendarObj != null && calendarObj.num == 0) {
                this.iv_banner_item_empty.visibility = View.VISIBLE
            } else {
                this.iv_banner_item_empty.visibility = View.GONE
                // Autoplay is turned off when the day has exactly one course.
                if (calendarObj?.num == 1) {
                    this.banner_guide_class.setAutoPlayAble(false)
                } else {
                    this.banner_guide_class.setAutoPlayAble(true)
                }
                this.tv_class_count.text = calendarObj?.num.toString()
                banner_guide_class.run {
                    // The interval is in milliseconds, so each page stays for three seconds.
                    this.setAutoPlayInterval(3000)
                    // Each page shows the title, the status, and a line with the start and end
                    // times, the course type, and the chapter (unitIndex) for Constant.XLK or the
                    // day number for other types.
                    this.setAdapter { banner, view, model, position ->
                        val item = model as MoreClassBean.CalendarListBean.CoursesBean
                        view.findViewById<TextView>(R.id.tv_banner_item_class_name).text = item.title
                        view.findViewById<XLKStatusView>(R.id.tv_class_status).setStatus(XLKStatusView.XULIANYING, item.courseStatus)
                        view.findViewById<TextView>(R.id.tv_banner_item_time).text = item.startTime + "-" + item.endTime + " | " +
                                if (item.type == Constant.XLY) {
                                    "训练营"
                                } else {
                                    "系列课"
                                } + " | " + if (item.type == Constant.XLK) {
                            "第${item.unitIndex}章"
                        } else {
                            "第${item.days}天"
                        }
                        // The checks run in order, and the first one that matches shows a toast
                        // and returns. The video page opens only when none of them match.
                        view.setOnClickListener {

                            //按分钟算
                            val minutes = (TimeUtils.string2Millis(item.oriStart) - TimeUtils.getNowMills()).div(60000)

                            //距开始的分钟数（含小数）
                            val totalMinutes = (TimeUtils.string2Millis(item.oriStart) - TimeUtils.getNowMills()).toDouble().div(60000)

                            //小时
                            val hours = Math.floor(minutes.div(60).toDouble())
                            //分钟
                            val otherMinutes = minutes.rem(60)

                            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())


                            //24小时前
                            if (totalMinutes >= 60.0 * 24) {
                                // When the start is a full day or more away, only the start date
                                // is shown, formatted by simpleDateFormat.
                                ToastUtils.showShort("课程将在${TimeUtils.millis2String(TimeUtils.string2Millis(item.oriStart), simpleDateFormat)}开始")
                                return@setOnClickListener
                            }

                            //在24小时后1小时前
                            if (totalMinutes > 60.0 && totalMinutes < 24 * 60.0) {
                                // Example: a start 90.5 minutes away gives minutes 90
                                // (whole-minute division), hours 1 and otherMinutes 30, so the
                                // toast says 1 hour 31 minutes; the +1 rounds the leftover part
                                // up.
                                ToastUtils.showShort("课程将在${hours.toInt()}小时${otherMinutes + 1}分后开始")
                                return@setOnClickListener
                            }

                            //在一小时内
                            if (totalMinutes in 0.0..60.0 && item.courseStatus != 1) {
                                // Exactly 60 minutes falls into this branch rather than the hour
                                // branch. The countdown is skipped when courseStatus is 1, which
                                // lets that course open.
                                ToastUtils.showShort("课程将在${otherMinutes + 1}分后开始")
                                return@setOnClickListener
                            }
                            // A course whose start time has passed but whose courseStatus is still
                            // 0 shows the will-start message instead of opening.
                            if (item.courseStatus == 0 && totalMinutes < 0) {
                                ToastUtils.showShort(R.string.live_will_start)
                                return@setOnClickListener
                            }
                            // A courseStatus of 3 blocks opening and shows the over message.
                            if (item.courseStatus == 3) {
                                ToastUtils.showShort(R.string.liveover)
                                return@setOnClickListener
                            }

                            // The id and type are passed on as strings.
                            VideoPlayActivity.startVideoPlayActivityLocked(item.id.toString(), item.type.toString())
                        }
                    }
                }
                // Banner pages are built from item_banner_class with the day's courses, and the
                // adapter set above fills in each page.
                banner_guide_class.setData(R.layout.item_banner_class, calendarObj?.courses,null)
            }
        }
    }
}
