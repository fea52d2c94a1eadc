/*
 * Hosts a video player fragment that is built either from a finished offline download or from a
 * course-entry request to the server. The companion starter checks the local download table first
 * and passes a matching record as JSON in the intent extras. Otherwise it stores the course id and
 * type in companion fields, and launches only when a network is available. initView reads the
 * extra, and initDataAfterView either builds the player at once or requests course data; the
 * callback then picks the Melsanor or third-party fragment. That fragment calls back through
 * VideoPlayListener for orientation changes, side-button clicks and progress logs, and logs are
 * uploaded only for online playback.
 */
package com.melsanor.kan_dian.ui.live

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.net.BaseModel
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.comm_core.weight.ViewLoading
import com.melsanor.helper.LoginUserInfoHelper
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.api.ApiFactory
import com.melsanor.kan_dian.api.Constant
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.db.MyAllFileDbBeanDao
import com.melsanor.kan_dian.db.utils.DbHelper
import com.melsanor.kan_dian.ui.download.bean.MyAllFileDbBean
import com.melsanor.kan_dian.ui.home.activity.H5PayActivity
import com.melsanor.kan_dian.ui.home.bean.CourseEnterBean
import com.melsanor.kan_dian.ui.home.fragment.XiLieKeClassRefreshEvent
import com.melsanor.melsanor_live_sdk.offline.OfflineManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import tv.danmaku.ijk.media.player.IMediaPlayer

class VideoPlayActivity : KTActivity(), VideoPlayListener {
    private var fragment: Fragment? = null //Fragment 里边有播放器

    companion object {

        const val Tag = "VideoPlayActivity"
        /**
         * COURSEID and TYPE are process-wide state. Only the online path of the starter sets them,
         * and initDataAfterView, the deposit dialog and log uploads read them later, so an offline
         * launch leaves whatever values an earlier online launch stored.
         */
        var COURSEID: String = ""
        var TYPE: String = ""
        var isCountDownFinished = false

        /**
         * 打开视频播放
         * @param type 课程类型
         * @param courseId 开课Id
         */
        fun startVideoPlayActivityLocked(
            courseId: String,

            type: String
        ) {
            // Looks up download records for this course that belong to the logged-in user; only
            // the first match is examined.
            val downloads =
                DbHelper.getInstance().allFileDbBeanDao.queryBuilder()
                    .where(
                        MyAllFileDbBeanDao.Properties.CourseId.eq(
                            courseId
                        ),
                        MyAllFileDbBeanDao.Properties.LoginUserId.eq(LoginUserInfoHelper.getUserInfo().userId)
                    ).list()
            if (downloads.isNotEmpty()) {
                val myAllFileDbBean = downloads[0]
                // Offline playback needs both conditions: the record's download state is 32, and
                // the offline manager, keyed by the record id as a string, reports the item
                // complete. Otherwise control falls through to the online path.
                if (myAllFileDbBean.downloadState == 32 && OfflineManager.getInstance()
                        .isOfflineCompleted(myAllFileDbBean.id.toString())
                ) {
                    startVideoPlayActivityLocationLocked(myAllFileDbBean)
                    return
                }
            }
            // Without a network the activity is not started and the companion fields keep their
            // old values; only a toast is shown.
            if (CommonUtils.hasNetWorkConection()) {
                COURSEID = courseId
                TYPE = type
                ActivityUtils.startActivity(VideoPlayActivity::class.java)
            } else {
                ToastUtils.showShort(R.string.str_no_net_prompts)
            }
        }

        /**
         * 打开离线视频
         * @param myAllFileDbBean 代表离线视频对象实体类
         */
        fun startVideoPlayActivityLocationLocked(myAllFileDbBean: MyAllFileDbBean) {
            val bundle = Bundle()
            // The whole record travels as a JSON string under the "data" key, which initView reads
            // back.
            val json = Gson().toJson(myAllFileDbBean)
            bundle.putString("data", json)
            ActivityUtils.startActivity(bundle, VideoPlayActivity::class.java)
        }
    }

    private var melsanorPlayFragment: MelsanorPlayFragment? = null
    /**
     * Taken from the course-entry response, or 0 when it is absent, and sent with every progress
     * log.
     */
    var shuidiId: Int = 0
    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_video_play
    }

    /**
     * Holds "1" or "0". It starts as "1" and is reset by onSuccess from the course status, then
     * passed to DJDialog and to log uploads.
     */
    var isLive = "1"
    /**
     * Stays empty until the course-entry response arrives; YHQDialog receives it.
     */
    var activityUrl = ""
    override fun initListener() {

    }

    /**
     * Non-empty only for offline launches; it switches between offline and online behaviour here
     * and in upLoadLog.
     */
    private var myAllFileDbBeanStr: String? = null

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {

        setIsImmersionBarEnabled()
        myAllFileDbBeanStr = this.intent?.extras?.getString("data", null)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * 加载Fragment
     */
    override fun initDataAfterView() {
        super.initDataAfterView()
        if (!myAllFileDbBeanStr.isNullOrEmpty()) { //如果播放的是离线视频
            // The record is rebuilt from JSON and passed as a Parcelable to addSLPlayFragment, so
            // offline content always plays in the Melsanor fragment.
            val myAllFileDbBean = Gson().fromJson(myAllFileDbBeanStr, MyAllFileDbBean::class.java)
            addSLPlayFragment(myAllFileDbBean)
        } else {
            // Each of the three callback paths dismisses this loading view.
            ViewLoading.show(this)
            // Any type other than the XLK constant, including an empty TYPE, goes to the training
            // entry request.
            if (TYPE == Constant.XLK.toString()) {

                requestModel.onEnterCourse(COURSEID, lifecycleSubject, callbacks)

            } else {
                requestModel.onTrainingEnterCourse(COURSEID, lifecycleSubject, callbacks)
            }
        }
    }

    //接口回调
    private val callbacks = object : SuccessCallbacks<CourseEnterBean>() {
        override fun onError(e: Throwable?) {
            super.onError(e)
            ViewLoading.dismiss(this@VideoPlayActivity)
        }

        override fun onException(model: BaseModel<*>?) {
            super.onException(model)
            ViewLoading.dismiss(this@VideoPlayActivity)
        }

        override fun onSuccess(data: CourseEnterBean?) {
            ViewLoading.dismiss(this@VideoPlayActivity)
            // Status 2 or 3 counts as live. For example, status 3 gives "1", while status 1 or a
            // null response gives "0".
            if (data?.status == 2 || data?.status == 3) {
                isLive = "1"

            } else {
                isLive = "0"
            }

            shuidiId = data?.shuidiId ?: 0
            if (data != null) {
                activityUrl = data.activityUrl
                // Only the Melsanor fragment is kept in melsanorPlayFragment, so back-press
                // delegation applies only to that player.
                if (data.sourceType == 1) {
                    // sourceType 1 selects the third-party player; any other value uses the
                    // Melsanor player.
                    addThirdPlayFragment(data)
                } else {
                    addSLPlayFragment(data)
                }
            }
        }
    }

    override fun onDragViewClick(index: Int) {
        // Both buttons need a network. When offline, the method returns after the toast and no
        // click event is logged.
        if (!CommonUtils.hasNetWorkConection()) {
            ToastUtils.showShort(R.string.str_no_net_prompts)
            return
        }
        // Index 0 is the deposit button; any other index opens YHQDialog with activityUrl.
        if (index == 0) {


            GlobalScope.launch(Dispatchers.Main) {
                // The dialog appears only after the deposit info call returns on the main
                // dispatcher.
                val body = ApiFactory.getInstance().getDepositInfo(COURSEID)

                DJDialog(body, isLive).setOnClick { dialog ->
                    clickEvent("liveroom", "LIVE_ROOM_DEPOSIT_ICON_SUBMIT","")
                    GlobalScope.launch(Dispatchers.Main) {
                        // On submit, an order is placed with the course id, "2" and the deposit
                        // price as a string. The method then dismisses the dialog and opens
                        // H5PayActivity with the order's payment URL, which is null if the order
                        // or its payment is missing.
                        val order = ApiFactory.getInstance().commitDJOrder(
                            COURSEID, "2", body?.price.toString()
                        )
                        dialog.dismiss()

                        val mIntent = Intent(this@VideoPlayActivity, H5PayActivity::class.java)
                        mIntent.putExtra("url", order?.payment?.paymentUrl)
                        mIntent.putExtra("title","收银台" )
                        startActivity(mIntent)


                    }
                }.show(supportFragmentManager, null)
            }
            // This event is sent before the coroutine above runs, because launching on
            // Dispatchers.Main from the main thread posts the work for later.
            clickEvent("liveroom", "LIVE_ROOM_DEPOSIT_ICON_CLICK","")
        } else {
            YHQDialog(activityUrl).show(supportFragmentManager, null)
            clickEvent("liveroom", "LIVE_ROOM_ACTIVITY_ICON_CLICK","")
        }

    }

    /**
     * Fire-and-forget on GlobalScope's default dispatcher. The call is not tied to the activity
     * lifecycle, and its result is ignored.
     */
    fun clickEvent(page: String, event: String,parameter:String) {

        GlobalScope.launch {
            ApiFactory.getInstance().getClickEvent(
                page, event,parameter
            )
        }
    }

    override fun onCompletion(iMediaPlayer: IMediaPlayer) {
    }

    override fun upLoadLog(playPosition: Long) {

        // Offline sessions ignore progress reports; only online ones are uploaded.
        if (myAllFileDbBeanStr.isNullOrEmpty()) {
            upLoadCourseLog(playPosition)
        }

    }

    /**
     * 当前Activity中添加Fragment
     * @param data 课程数据
     */
    private fun addSLPlayFragment(data: Parcelable) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        melsanorPlayFragment =
            MelsanorPlayFragment.newInstance(data)
        fragment = melsanorPlayFragment
        // Adds the fragment to the container without a back stack entry. This runs once per load,
        // after the field has been assigned.
        fragmentTransaction.add(R.id.mVideoPlayContainerView, fragment!!).commit()
    }


    private fun addThirdPlayFragment(data: Parcelable) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragment =
            ThirdVideoPlayFragment.newInstance(data)
        fragmentTransaction.add(R.id.mVideoPlayContainerView, fragment!!).commit()
    }

    /**
     * 设置全屏
     */
    private fun setFullScreen(enable: Boolean) {

        if (enable) {
            val params = window.attributes
            // Sets or clears only the fullscreen bit and keeps the other window flags; writing the
            // attributes back applies the change.
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            window.attributes = params
        } else {
            val params = window.attributes
            params.flags = params.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            window.attributes = params
        }
    }

    /**
     * 改变横竖屏
     * @param fullScreen true代表全屏横屏,false代表竖屏
     */
    override fun change(fullScreen: Boolean) {
        setFullScreen(fullScreen)
        // true gives landscape with fullscreen; false gives portrait with fullscreen cleared.
        requestedOrientation = if (!fullScreen) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    /**
     * 上传学习日志
     */
    private fun upLoadCourseLog(playPosition: Long, leaveRoom: Int = 0) {
        // The position is converted from milliseconds to whole seconds by integer division, so
        // 65400 becomes "65". leaveRoom defaults to 0, and the only call shown uses that default.
        requestModel.onUpLoadLog(
            shuidiId,
            COURSEID,
            (playPosition / 1000).toString(),
            isLive,
            TYPE,
            lifecycleSubject,
            object : SuccessCallbacks<Any>() {
                override fun onSuccess(any: Any?) {

                    // After a successful upload, a refresh event is posted so that subscribers to
                    // XiLieKeClassRefreshEvent can reload.
                    EventBus.getDefault().post(XiLieKeClassRefreshEvent())
                }
            },
            leaveRoom
        )
    }

    override fun onBackPressed() {
        // Back is consumed only when the Melsanor fragment returns true. A null field (third-party
        // player or nothing loaded yet) or a false result falls through to the default back
        // handling.
        val onBackPressedListener = melsanorPlayFragment?.onBackPressedListener()
        if (onBackPressedListener != true) {
            super.onBackPressed()
        }
    }
}
