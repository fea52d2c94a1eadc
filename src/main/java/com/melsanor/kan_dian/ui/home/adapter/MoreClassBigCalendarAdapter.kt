/*
 * Binds each lesson of the chosen day into a row of the calendar screen's list. BaseQuickAdapter
 * calls convert once per row as it is shown.
 */
package com.melsanor.kan_dian.ui.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.api.Constant
import com.melsanor.kan_dian.ui.home.bean.CalendarClassBean
import com.melsanor.kan_dian.ui.home.view.XLKStatusView

/** The lessons of the day picked in the month calendar: title, status, time and course kind. */
class MoreClassBigCalendarAdapter :
    BaseQuickAdapter<CalendarClassBean.ListBean.CoursesBean, BaseViewHolder>(R.layout.item_more_class_big_calendar) {

    override fun convert(helper: BaseViewHolder, item: CalendarClassBean.ListBean.CoursesBean) {
        // The time line reads "startTime-endTime | 训练营" when type equals Constant.XLY and ends in
        // 系列课 for any other type.
        helper.setText(R.id.tv_big_calendar_title, item.title)
            .setText(
                R.id.tv_big_calendar_time,
                "${item.startTime}-${item.endTime} | " + if (item.type == Constant.XLY) "训练营" else "系列课"
            )
        // The status view is always given the XULIANYING style, whatever the type; courseStatus
        // picks the state shown.
        helper.getView<XLKStatusView>(R.id.tv_class_status).setStatus(XLKStatusView.XULIANYING, item.courseStatus)
    }
}
