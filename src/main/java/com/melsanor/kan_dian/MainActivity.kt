/*
 * Hosts the four-tab main screen and the live-course banner (group_live) that floats over it. On
 * start it shows the notification dialog, sets up the immersive bar and asks for the app version,
 * opening an update dialog when a newer one exists. EventBus events update the banner, the unread
 * dot on tab 2 and log uploads. The latest LiveEvent is cached in lastLiveEvent so tab clicks can
 * decide again whether to show the banner. Intent extras under DefaultTabIndex choose the starting
 * tab and any tab requested later.
 */
package com.melsanor.kan_dian

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.helper.EventBusHelper
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.helper.setVisible
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.dialog.AppUpdataDialog
import com.melsanor.kan_dian.entity.AppUpdata
import com.melsanor.kan_dian.evevt.ExitCursorLogEvent
import com.melsanor.kan_dian.evevt.HomeClick
import com.melsanor.kan_dian.evevt.LiveEvent
import com.melsanor.kan_dian.evevt.MainNoReadEvent
import com.melsanor.kan_dian.push.NotificationDialog
import com.melsanor.kan_dian.ui.HomeFragment
import com.melsanor.kan_dian.ui.MainFragment
import com.melsanor.kan_dian.ui.home.fragment.MessageFragment
import com.melsanor.kan_dian.ui.live.VideoPlayActivity
import com.melsanor.kan_dian.ui.my.MyFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : KTActivity() {

    /**
     * Time of the last back press that only showed the exit toast; 0 means none yet.
     */
    private var exitTime: Long = 0


    companion object {
        /**
         * Intent extra key holding the tab position to select; absent means tab 0.
         */
        const val DefaultTabIndex = "DefaultTabIndex"
    }

    override fun getCreateViewLayoutId(): Int = R.layout.activity_main


    /**
     * tabs, normalIcon, selectIcon and fragments are matched by index, so all four must stay the
     * same length and order. Index 2 must stay MessageFragment because the click handler casts to
     * it.
     */
    private val tabs = arrayOf("首页", "学习", "消息", "我的")
    private val normalIcon = intArrayOf(
        R.drawable.ic_main_def,
        R.drawable.ic_home_def,
        R.drawable.ic_message_def,
        R.drawable.ic_my_def
    )
    private val selectIcon = intArrayOf(
        R.drawable.ic_main_select,
        R.drawable.ic_home_select,
        R.drawable.ic_message_select,
        R.drawable.ic_my_select
    )
    private val fragments =
        arrayOf(
            MainFragment.newInstance(),
            HomeFragment(),
            MessageFragment.newInstance(),
            MyFragment()
        )


    /**
     * Starts as a default LiveEvent until the first one arrives through onEvent.
     */
    var lastLiveEvent: LiveEvent = LiveEvent()

    override fun initListener() {
        NotificationDialog.showDialog(this, supportFragmentManager)
        setIsImmersionBarEnabled()
        mImmersionBar!!.fitsSystemWindows(false).transparentStatusBar().autoDarkModeEnable(false)
            .navigationBarEnable(false).init()



        requestModel.getAppVerson(
            lifecycleSubject,
            object : SuccessCallbacks<AppUpdata>() {
                override fun onSuccess(data: AppUpdata) {
                    // Only hasNew == 1 opens the update dialog; any other value is ignored.
                    if (data.hasNew == 1) {
                        AppUpdataDialog.getInstance(data)
                            .show(supportFragmentManager, null)
                    }

                }
            })
    }

    override fun initView(inflateView: View, savedInstanceState: Bundle?) {
        val defaultTabIndex = intent.getIntExtra(DefaultTabIndex, 0)
        main_cnb
            .titleItems(tabs)
            .normalIconItems(normalIcon)
            .selectIconItems(selectIcon)
            .fragmentList(fragments.toList())
            .fragmentManager(supportFragmentManager)
            .onTabClickListener { _, position ->
                when (position) {
                    // Tab 1 reuses the cached event to show the banner. The click target is
                    // whatever onEvent last attached to iv_live.
                    1 -> {
                        EventBusHelper.post(HomeClick())
                        if (lastLiveEvent.isShow && lastLiveEvent.courseId > 0) {
                            setVisible(group_live)
                        } else {
                            setGone(group_live)
                        }
                    }
                    // On the messages tab the banner is hidden and the notice list is refreshed
                    // each time the tab is clicked.
                    2 -> {
                        setGone(group_live)
                        (fragments[2] as MessageFragment).refreshNotice()
                    }

                }

                false
            }
            .build()
        (iv_live_anim.drawable as AnimationDrawable).start()
        // Selecting the tab after build() lets an extra such as 2 open the messages tab straight
        // away.
        main_cnb.selectTab(defaultTabIndex)

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent gives a null index, and the apply block below is then skipped.
        val defaultTabIndex = intent?.getIntExtra(DefaultTabIndex, 0)

        Log.i(this::class.java.simpleName, "onNewIntent>>>>>defaultTabIndex = $defaultTabIndex")

        defaultTabIndex?.apply {
            main_cnb.selectTab(defaultTabIndex)
            // Opening the messages tab from a new intent clears its unread dot.
            if (defaultTabIndex == 2) {
                main_cnb.setHintPoint(2, false)
            }
        }
    }

    override fun onBackPressed() {
        // Double press to exit: a press at 10000 ms with exitTime 0 differs by more than 2000, so
        // it only toasts and stores 10000. A second press at 11500 differs by 1500 and exits. A
        // difference of exactly 2000 also exits.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtils.showLong("再按一次退出看点课堂")
            exitTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
            AppUtils.exitApp()
        }
    }

    /**
     * Runs on the main thread because it changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(live: LiveEvent) {
        lastLiveEvent = live
        // The banner appears from an event only while tab 0 is current, and only for a positive
        // courseId.
        if (live.isShow && live.courseId > 0 && main_cnb.getmViewPager().currentItem == 0) {
            setVisible(group_live)
            // The listener captures this event, so a later event with a new courseId replaces it.
            iv_live.setOnClickListener {
                VideoPlayActivity.startVideoPlayActivityLocked(
                    live.courseId.toString(),
                    live.type.toString()
                )
            }
        } else {
            setGone(group_live)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showNoReadTips(event: MainNoReadEvent) {
        Log.i(this::class.java.simpleName, "isHasMsg = ${event.isHasMsg()}")
        // Tab 2 gets the dot when the event reports unread messages, and loses it otherwise.
        main_cnb.setHintPoint(2, event.isHasMsg())
    }

    override fun onResume() {
        super.onResume()

        // Hides the banner on return if the messages tab is showing.
        if (main_cnb.getmViewPager().currentItem == 2) {
            setGone(group_live)
        }

    }

    //上传日志
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun exitCursorLog(event: ExitCursorLogEvent) {
        // POSTING mode runs this on the thread that posted the event. The event is logged as JSON
        // and then forwarded field by field to the upload request.
        Log.e(this::class.java.simpleName, "exitCursorLog >>>> ${Gson().toJson(event)}")
        requestModel.onUpLoadLog(
            event.shuidiId,
            event.courseId,
            event.currentTime,
            event.isLive,
            event.type,
            lifecycleSubject,
            object : SuccessCallbacks<Any>() {
                override fun onSuccess(data: Any?) {
                }
            },
            event.leaveRoom
        )
    }


}
