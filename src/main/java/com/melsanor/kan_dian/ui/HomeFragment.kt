/*
 * Home screen that loads the user's courses and message count, then puts a child fragment matching
 * the result into fl_root. No courses gives the TYPE_NC page and several give TYPE_ALL. A single
 * course first has its ids written into the series- or camp-class fragment's static fields, and
 * then that fragment is created. Each load also posts a LiveEvent, refills the shared list of
 * series-course downloads, and runs again on pull-to-refresh or a HomeClick event.
 */
package com.melsanor.kan_dian.ui

import android.os.Bundle
import android.view.View

import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.helper.EventBusHelper
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.api.Constant
import com.melsanor.kan_dian.base.KTFragment
import com.melsanor.kan_dian.download.SingleFileBean
import com.melsanor.kan_dian.evevt.HomeClick
import com.melsanor.kan_dian.evevt.LiveEvent
import com.melsanor.kan_dian.ui.home.activity.SysMsgActivity
import com.melsanor.kan_dian.ui.home.bean.MoreClassBean
import com.melsanor.kan_dian.ui.home.factory.HomeFactory
import com.melsanor.kan_dian.ui.home.fragment.XiLieKeClassFragment
import com.melsanor.kan_dian.ui.home.fragment.XunLianYingClassFragment
import com.melsanor.kan_dian.ui.home.view.MessageView
import com.melsanor.kan_dian.ui.home.view.MySwipeRefreshLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : KTFragment() {
    /**
     * Shared by all instances and refilled with the series courses on each successful load.
     */
    companion object {
        //获取我的系列课下载仓库
        var repositories: MutableList<SingleFileBean> = mutableListOf()
    }

    var int: Int = 0

    override fun getCreateViewLayoutId(): Int = R.layout.fragment_home_layout

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
    }

    override fun initDataAfterView() {
        // The request is bound to lifecycleSubject; results are handled only in onSuccess.
        requestModel.onHomeMoreClass(lifecycleSubject, object : SuccessCallbacks<MoreClassBean>() {
            override fun onSuccess(response: MoreClassBean?) {
                view!!.findViewById<MessageView>(R.id.rl_message).setMessageCount(response?.messageNum)
                // The spinner is stopped before any branching, so every path below leaves it off.
                view!!.findViewById<MySwipeRefreshLayout>(R.id.srl_view).isRefreshing = false
                // Each call replaces whatever fragment fl_root holds; commitAllowingStateLoss lets
                // this run even after state was saved.
                fun create(type: Int) {
                    childFragmentManager.beginTransaction()
                        .replace(R.id.fl_root, HomeFactory.createFragment(type))
                        .commitAllowingStateLoss()
                }

                // Only an empty, non-null list matches here; a null response or null list skips
                // this and the block below, keeping the current child fragment.
                if (response?.courseList?.size == 0) {
                    create(HomeFactory.TYPE_NC)
                    return
                }
                //获取我的系列课
                response?.courseList?.let {
                    // Cleared first so repeated refreshes do not duplicate entries.
                    repositories.clear()
                    it.forEach {
                        if (it.type == Constant.XLK) {
                            repositories.add(SingleFileBean().apply {
                                className = it.name
                                classId = it.seriesId.toInt()
                            })
                        }
                    }
                    // With more than one course, e.g. 3, the live flag is turned off, TYPE_ALL is
                    // shown and the single-course setup below is skipped.
                    if (it.size > 1) {
                        EventBusHelper.post(LiveEvent(0, 0, false))
                        create(HomeFactory.TYPE_ALL)
                        return
                    } else response.liveCourse?.let {
                        EventBusHelper.post(LiveEvent(it.type, it.id, true))
                    } ?: EventBusHelper.post(LiveEvent(0, 0, false))
                    // The list holds exactly one course here, since the empty and multiple cases
                    // returned earlier.
                    it[0].let {
                        if (it.type == Constant.XLK) {
                            // The statics are set before the factory creates the fragment.
                            XiLieKeClassFragment.batchId = it.seriesBatchId
                            XiLieKeClassFragment.standalone = 0
                            create(HomeFactory.TYPE_XLK)
                        } else {
                            // Only for a non-series course, the count is set again with false as a
                            // second argument.
                            view!!.findViewById<MessageView>(R.id.rl_message).setMessageCount(response.messageNum, false)
                            XunLianYingClassFragment.campId = it.trainingCampId.toString()
                            XunLianYingClassFragment.termId = it.trainingCampTermId.toString()
                            XunLianYingClassFragment.standalone = 0
                            create(HomeFactory.TYPE_XLY)
                        }
                    }
                }
            }
        })

    }

    override fun initListener() {
        // The !! throws if the fragment's view does not exist yet, so this must run after the view
        // is created.
        view?.findViewById<View>(R.id.rl_message)!!
            .setOnClick {
                // Messages are marked read before the message screen opens.
                view!!.findViewById<MessageView>(R.id.rl_message).readMsg()
                startActivity(SysMsgActivity::class.java)
            }
        view?.findViewById<MySwipeRefreshLayout>(R.id.srl_view)!!
            .setRefreshListener({ initDataAfterView() })
    }

    /**
     * MAIN delivery keeps the reload on the main thread, where it touches views and fragments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeClick(home: HomeClick) {
        initDataAfterView()
    }
}
