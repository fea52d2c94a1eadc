/*
 * A header with a CalendarView and a year-month label; tapping the label opens a year-and-month
 * picker whose choice scrolls the calendar. The init block captures today's year, month and day
 * for the picker handler to compare against. It updates currentCalendar so the picker reopens at
 * the last choice. Day selections update the label and go to selectListener, and setData marks
 * days with courses as scheme dates.
 */
package com.melsanor.kan_dian.ui.home.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.ui.home.bean.CalendarClassBean
import java.text.SimpleDateFormat
import java.util.Date

class MoreClassBigCalendarHeadView(context: Context) : RelativeLayout(context) {
    init {
        val startCalendar = java.util.Calendar.getInstance()
        val endCalendar = java.util.Calendar.getInstance()
        val currentCalendar = java.util.Calendar.getInstance()
        val year = currentCalendar.get(java.util.Calendar.YEAR)
        // java.util.Calendar months start at 0, so 1 is added for the label; scrollToCalendar
        // below also receives the 1-based value.
        val month = currentCalendar.get(java.util.Calendar.MONTH) + 1
        val day = currentCalendar.get(java.util.Calendar.DATE)
        currentCalendar.set(year, month-1, day)
        LayoutInflater.from(context).inflate(R.layout.view_moreclass_bigcalendar_head, this)
        findViewById<TextView>(R.id.tv_change_month).text = year.toString() + "年" + month + "月"
        findViewById<CalendarView>(R.id.cv_calendarview).setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener{
            override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {
                findViewById<TextView>(R.id.tv_change_month).text = calendar?.year.toString() + "年" + calendar?.month.toString() + "月"
                if (calendar != null) {
                    // Only a non-null calendar is forwarded, and nothing runs until a listener has
                    // been set.
                    selectListener?.invoke(calendar, isClick)
                }
            }
            override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {
            }
        })
        // Lenient java.util.Calendar rolls day 0 of zero-based month 1 back to the last day of
        // month 0, so the pickable range starts on the 31st of the first month of 2019; time
        // fields keep the current time.
        startCalendar.set(2019, 1, 0)
        // Zero-based month 11 is the twelfth month, so the range ends on its 30th day in 2039.
        endCalendar.set(2039, 11, 30)
        findViewById<TextView>(R.id.tv_change_month).setOnClickListener { v ->
            val pvTime = TimePickerBuilder(context, object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    val y = SimpleDateFormat("yyyy").format(date)
                    val m = SimpleDateFormat("MM").format(date)

                    var d= 1
                    // If today is the 17th, picking the current month of the current year scrolls
                    // to day 17, while the same month of another year, or any other month, scrolls
                    // to day 1.
                    if (month == Integer.parseInt(m)){
                        d = if (Integer.parseInt(y) == year) day else 1
                    }
                    // currentCalendar gets the zero-based month m-1, while scrollToCalendar gets m
                    // itself.
                    currentCalendar.set(Integer.parseInt(y), Integer.parseInt(m)-1,d)
                    findViewById<CalendarView>(R.id.cv_calendarview).scrollToCalendar(Integer.parseInt(y), Integer.parseInt(m), d, true)
                }
            })
                    .setType(booleanArrayOf(true, true, false, false, false, false))
                    .setCancelText("取消")//取消按钮文字
                    .setSubmitText("确定")//确认按钮文字
                    .setTitleText("")
                    .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                    .isCyclic(false)//是否循环滚动
                    .setRangDate(startCalendar, endCalendar)
                    .setDate(currentCalendar)
                    .isCenterLabel(false)
                    .isDialog(false)//是否显示为对话框样式
                    .addOnCancelClickListener { }
                    .build()
            pvTime.show()
        }
    }

    var selectListener:((calendar: com.haibin.calendarview.Calendar, isClick: Boolean) -> Unit)? = null

    fun setOnCalendarSelectListener(selectListener: (calendar: com.haibin.calendarview.Calendar, isClick: Boolean) -> Unit){
        this.selectListener = selectListener
    }

    val calendar = com.haibin.calendarview.Calendar()

    fun setData(data: List<CalendarClassBean.ListBean>?) {
        // Entries with num of 0 or less are skipped, and a null list does nothing.
        val daysWithCourses = data?.filter { it.num > 0 }
        daysWithCourses?.forEach {
            // The date is split on "-" into year, month and day; a part such as "05" parses to 5,
            // and a missing or non-numeric part throws.
            val scheme = it.date.split("-")
            // The single calendar field is overwritten for each entry before it is passed to
            // addSchemeDate.
            calendar.year = Integer.valueOf(scheme[0])
            calendar.month = Integer.valueOf(scheme[1])
            calendar.day = Integer.valueOf(scheme[2])
            findViewById<CalendarView>(R.id.cv_calendarview).addSchemeDate(calendar)
        }
    }

    fun scrollToCurrent() {
        findViewById<CalendarView>(R.id.cv_calendarview).scrollToCurrent(true)
    }
}
