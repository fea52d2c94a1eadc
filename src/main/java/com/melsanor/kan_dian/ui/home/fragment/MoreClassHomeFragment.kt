/*
 * Shows the home screen for users who have classes: a course list with a calendar header, loaded
 * once after the view is built, after which only the header is refreshed every 30 seconds from a
 * one-thread scheduler. The scheduled task runs on a background thread. It checks the pause flag
 * that onPause and onResume set, then moves to the main thread to make the request and update the
 * header. initView must run before any data callback, because both callbacks use the lateinit
 * adapter and header. onDestroy shuts the scheduler down so no more ticks fire.
 */
package com.melsanor.kan_dian.ui.home.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTFragment
import com.melsanor.kan_dian.ui.home.adapter.MoreClassAdapter
import com.melsanor.kan_dian.ui.home.bean.MoreClassBean
import com.melsanor.kan_dian.ui.home.view.MoreClassHeadView
import java.util.TimerTask
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_home_moreclass_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MoreClassHomeFragment : KTFragment() {
    /**
     * Written on the main thread by onPause and onResume, and read on the scheduler's thread by
     * refreshTask; while it is true, each tick returns without making a request.
     */
    var pause: Boolean = false
    override fun getCreateViewLayoutId(): Int = R.layout.fragment_home_moreclass_layout

    lateinit var mAdapter: MoreClassAdapter
    lateinit var headView: MoreClassHeadView
    override fun initView(inflateView: View, savedInstanceState: Bundle?) {
        commtitle.titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD);
        headView = MoreClassHeadView(context)
        rv_more_class_list.layoutManager = LinearLayoutManager(context)
        mAdapter = MoreClassAdapter()
        // The calendar header sits above the course rows, so the first course is at adapter
        // position 1.
        mAdapter.addHeaderView(headView)
        rv_more_class_list.adapter = mAdapter
        // This blank view is at least 40 dp tall and leaves space after the last course.
        var footView = View(context)
        footView.minimumHeight = CommonUtils.dip2px(40f)
        mAdapter.addFooterView(footView)
    }

    override fun initDataAfterView() {
        requestModel.onHomeMoreClass(lifecycleSubject, object : SuccessCallbacks<MoreClassBean>() {
            override fun onSuccess(data: MoreClassBean?) {
                // One response fills both parts: courses go to the rows and calendar entries go to
                // the header.
                mAdapter.setNewData(data?.courseList)
                headView.setData(data?.calendarList)
            }
        })
    }

    override fun initListener() {
        // The first run comes 30 s after this call. Each later run starts 30 s after the previous
        // run() returns, and run() returns almost at once because it only launches a coroutine.
        sPool.scheduleWithFixedDelay(refreshTask, 30000,30000, TimeUnit.MILLISECONDS);

    }

    /**
     * With a single thread, two ticks never run at the same time.
     */
    val sPool: ScheduledExecutorService = Executors.newScheduledThreadPool(1)

    // Periodically refreshes the calendar header while the fragment is not paused
    val refreshTask: TimerTask = object : TimerTask() {
        override fun run() {
            if (pause) return
           // The request and the header update happen on the main thread, not on the scheduler's
           // thread.
           GlobalScope.launch(Dispatchers.Main) {
               requestModel.onHomeMoreClassScheduleWithFixedDelay(lifecycleSubject, object : SuccessCallbacks<MoreClassBean>() {
                   override fun onSuccess(data: MoreClassBean?) {
                       headView.setData(data?.calendarList, true)
                   }
               })
           }

        }
    }

    override fun onPause() {
        super.onPause()
        pause = true
    }

    override fun onResume() {
        super.onResume()
        pause = false
    }

    override fun onDestroy() {
        // shutdown stops further periodic runs, but it does not cancel a request that a coroutine
        // has already launched.
        sPool.shutdown()
        super.onDestroy()
    }

}
