/*
 * Shows a month calendar header above a list of the courses for one selected day. A date chosen in
 * the header either starts a network request for courses or, when it comes from a click, filters
 * the month already held in list. Both paths end in setNewData, which fills the adapter and
 * switches the empty view. startTime and endTime keep the last selected month range so an event
 * can reload it. headView is created in initView and must exist before initListener attaches to
 * it.
 */
package com.melsanor.kan_dian.ui.home.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.haibin.calendarview.Calendar
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.helper.setVisible
import com.melsanor.comm_core.net.BaseModel
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTFragment
import com.melsanor.kan_dian.ui.home.adapter.MoreClassBigCalendarAdapter
import com.melsanor.kan_dian.ui.home.bean.CalendarClassBean
import com.melsanor.kan_dian.ui.home.view.MoreClassBigCalendarHeadView
import com.melsanor.kan_dian.ui.live.VideoPlayActivity
import kotlinx.android.synthetic.main.fragment_moreclass_big_calendar_layout.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MoreClassBigCalendarFragment: KTFragment() {
    lateinit var headView: MoreClassBigCalendarHeadView
    /**
     * Holds the entries of the last month loaded. Both the click filter and the success path read
     * it, and only a successful request replaces it.
     */
    val list: MutableList<CalendarClassBean.ListBean> = mutableListOf()
    lateinit var calendarAdapter:MoreClassBigCalendarAdapter
    var startTime: String = ""
    var endTime: String = ""
    /**
     * The day of this date picks which courses a successful request shows, so the listener stores
     * it before any request is sent.
     */
    private var selectedCalendar: Calendar = Calendar()

    private val  calendarSelectListener:(c:Calendar,isClick:Boolean) ->Unit = {
        c,isClick ->
        Log.i("MoreClassBigCalendarFragment","${c.year} ${c.month} ${c.day}  $isClick")
        // Request range covers the whole month of the selected date
        startTime = "${c.year}-${if(c.month > 9) "${c.month}" else "0${c.month}"}-01"
        endTime = "${c.year}-${if(c.month > 9) "${c.month}" else "0${c.month}"}-31"

        selectedCalendar = c

        if(isClick) {
            // A click only filters the month already loaded, with no request; the day number is
            // compared after parsing each entry's day text. A day missing from the list shows as a
            // day without courses.
            list.filter {
                // Parsing day text that is not a plain number throws NumberFormatException here.
                c.day == it.day.toInt()
            }.ifEmpty { listOf(CalendarClassBean.ListBean(courses = listOf())) }.forEach {
                // When several entries share the day, each call replaces the adapter data, so the
                // last match is what is shown.
                setNewData(it.courses)
            }
        } else {
            // The current day is requested with empty strings rather than the month range.
            // startTime and endTime are still set to the month, so a later refresh event loads the
            // month.
            if(c.isCurrentDay) {
                getNetData("","")
            } else {
                getNetData(startTime,endTime)
            }
        }
    }

    /**
     * If the request fails, onError and onException only defer to the base callback, so list,
     * header and adapter keep their previous data.
     */
    fun getNetData(startTime:String,endTime:String) {
        requestModel.onCalendarClass(startTime,endTime, lifecycleSubject, object : SuccessCallbacks<CalendarClassBean>() {
            override fun onSuccess(data: CalendarClassBean?) {
                // The header gets the raw list, which may be null, before list is rebuilt from it.
                headView.setData(data?.list)
                srl_view_big_calendar.setRefreshing(false)

                list.clear()

                data?.list?.let {
                    list.addAll(it)
                }

                Log.i("MoreClassBigCalendarFragment","day = ${selectedCalendar.day}")

                // Shows the courses of the date last selected; here the number is compared as
                // text, so day 5 matches "5" but not "05". A day missing from the list shows as a
                // day without courses.
                this@MoreClassBigCalendarFragment.list.filter {
                    it.day == selectedCalendar.day.toString()
                }.ifEmpty { listOf(CalendarClassBean.ListBean(courses = listOf())) }.forEach {
                    setNewData(it.courses)
                }

            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }

            override fun onException(model: BaseModel<*>) {
                super.onException(model)
            }

        })
    }

    /**
     * The empty view is hidden first and shown only for an empty list. A null list leaves it
     * hidden, because null size is not 0.
     */
    private fun setNewData(courses: List<CalendarClassBean.ListBean.CoursesBean>?) {
        Log.i("MoreClassBigCalendarFragment","size = ${courses?.size ?: 0}")
        calendarAdapter.setNewData(courses)
        v_bigcalendar_empty.setGone()
        if(courses?.size == 0) {
            v_bigcalendar_empty.setVisible()
        }
    }

    override fun initView(inflateView: View, savedInstanceState: Bundle?) {
        rv_more_class_big_list.layoutManager = LinearLayoutManager(context)

        headView = MoreClassBigCalendarHeadView(activity)
        calendarAdapter = com.melsanor.kan_dian.ui.home.adapter.MoreClassBigCalendarAdapter()
        rv_more_class_big_list.adapter = calendarAdapter
        // The blank footer view at least 40 dp tall adds space below the last course.
        val footView = View(context)
        footView.minimumHeight = CommonUtils.dip2px(40f)
        calendarAdapter.addFooterView(footView)
        // The calendar is added as an adapter header, so it scrolls with the courses.
        calendarAdapter.addHeaderView(headView)

        calendarAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // A null adapter or item makes this cast throw.
                val item:CalendarClassBean.ListBean.CoursesBean = adapter?.getItem(position) as CalendarClassBean.ListBean.CoursesBean

                // Status 0 and status 3 only show a toast. Any other status opens the player with
                // the id and type passed as strings.
                if (item.courseStatus == 0) {
                    ToastUtils.showShort(R.string.livenotstart)
                    return
                }

                if (item.courseStatus == 3) {
                    ToastUtils.showShort(R.string.liveover)
                    return
                }


                VideoPlayActivity.startVideoPlayActivityLocked(item.id.toString(),item.type.toString())
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun refresh(event:XiLieKeClassRefreshEvent) {
        getNetData(startTime,endTime)
    }

    override fun initListener() {
        headView.setOnCalendarSelectListener(calendarSelectListener)
        srl_view_big_calendar.setRefreshListener({
            // Pull-to-refresh loads nothing; it only hides the spinner after 500 ms, unless the
            // view is destroyed first.
            viewLifecycleOwner.lifecycleScope.launch {
                delay(500)
                srl_view_big_calendar.setRefreshing(false)
            }
        })
        // This runs after the listener is attached, so any selection it raises reaches
        // calendarSelectListener.
        headView.scrollToCurrent()
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.fragment_moreclass_big_calendar_layout
    }

}
