/*
 * Plays a course video in VideoPlayView, either a live or replay session from a CourseEnterBean or
 * a downloaded file from a MyAllFileDbBean. newInstance stores the Parcelable under "data",
 * initView reads it back, and initDataAfterView branches on its runtime type. A course bean goes
 * through callbacks, which sets up viewer-count polling, the evaluation countdown, playback and
 * the SuiTangKao icon timing. A downloaded file is turned into a minimal CourseEnterBean and
 * started at its saved position. shuidiId and isLive, filled during that start, are read later by
 * upLoadCourseLog, onDestroyView's exit event and the back-press check, while the timers share
 * mCompositeDisposable so they can be cleared together.
 */
package com.melsanor.kan_dian.ui.live

import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.helper.EventBusHelper
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.helper.setVisible
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.comm_core.utils.rx.exception.RxException
import com.melsanor.comm_core.utils.rx.rxjava.RxJavaUtils
import com.melsanor.comm_core.utils.rx.subsciber.BaseSubscriber
import com.melsanor.helper.LoginUserInfoHelper
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.api.ApiFactory
import com.melsanor.kan_dian.api.Constant
import com.melsanor.kan_dian.base.KTFragment
import com.melsanor.kan_dian.evevt.ExitCursorLogEvent
import com.melsanor.kan_dian.ui.download.bean.MyAllFileDbBean
import com.melsanor.kan_dian.ui.home.bean.CourseEnterBean
import com.melsanor.kan_dian.ui.live.VideoPlayActivity.Companion.COURSEID
import com.melsanor.kan_dian.ui.live.VideoPlayActivity.Companion.TYPE
import com.melsanor.melsanor_live_sdk.MelsanorLiveSdk
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PlatformInitParam
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_melsanor_play.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MelsanorPlayFragment: KTFragment() {

    /**
     * Holds the 300 ms SuiTangKao timer so that the timer's own callback can remove it from
     * mCompositeDisposable.
     */
    private var disposable: Disposable? = null

    companion object {
        /**
         * The caller must pass a CourseEnterBean or a MyAllFileDbBean, because initDataAfterView
         * casts anything that is not a MyAllFileDbBean to CourseEnterBean.
         */
        fun newInstance(data: Parcelable): MelsanorPlayFragment {
            val args = Bundle()
            val fragment = MelsanorPlayFragment()
            args.putParcelable("data", data)
            fragment.arguments = args
            return fragment
        }
    }

    private var data: Parcelable? = null
    var shuidiId : Int = 0
    /**
     * Becomes "1" when the course status is 2 or 3 and "0" for downloaded files; it is sent as a
     * string in log uploads and the exit event, and it gates the SuiTangKao timing.
     */
    var isLive : String = "1" // 1 正在直播 其他为回放
    var activityUrl : String = ""


    /**
     * Fire-and-forget on GlobalScope, so the request is not tied to the fragment's lifecycle.
     */
    private fun clickEvent(typelive: String, event: String, label: String) {
        GlobalScope.launch {
            ApiFactory.getInstance().getClickEvent(typelive, event, label)
        }
    }

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        // These toast defaults are global, so they apply to toasts across the app until
        // onDestroyView restores them.
        ToastUtils.getDefaultMaker().setBgColor(CommonUtils.getColor(R.color.transparent))
        ToastUtils.getDefaultMaker().setTextSize(0)
        vpv_play.setActivityContext(requireActivity() as AppCompatActivity)
        // The change listener is set only when the host activity implements VideoPlayListener.
        if (requireActivity() is VideoPlayListener){
            vpv_play.setOnVideoChange(requireActivity() as VideoPlayListener)
        }
        data = arguments?.getParcelable("data")
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun initListener() {

    }

    /**
     * Called directly from initDataAfterView with the argument bean. Playback starts, and isLive
     * is set, before addTimerShowOrHideSuiTangKaoDialog reads isLive, so this order must stay.
     */
    private val callbacks = object : SuccessCallbacks<CourseEnterBean>() {
        override fun onSuccess(data: CourseEnterBean?) {
            // The count grows by increment on every tick; for example, currViewNum 100 and
            // increment 3 show 100, 103, 106 and so on.
            if ((data?.interval ?: 0) > 0){
                vpv_play.getLookNumView().setVisible()
                var num = data!!.currViewNum
                addDisposable(RxJavaUtils.polling(data.interval.toLong()) {
                    vpv_play.getLookNumView().text = "观看人次:$num"
                    num += data.increment
                })
                // Clears all of mCompositeDisposable when the live ends, including the countdown
                // and the SuiTangKao timer, not just this polling.
                vpv_play.setLiveEnd {
                    mCompositeDisposable.clear()
                }
            }else{
                vpv_play.getLookNumView().setGone()
            }
            // With no evaluation time left, the static flag is set at once; otherwise it stays as
            // it is until the countdown completes, and onBackPressedListener reads it.
            if ((data?.evaluateLeftTime ?: 0) > 0){
                addDisposable(RxJavaUtils.countDown(data!!.evaluateLeftTime.toLong(), object : BaseSubscriber<Long>(){
                    override fun onError(e: RxException?) {
                    }

                    override fun onSuccess(t: Long?) {
                    }

                    override fun onComplete() {
                        super.onComplete()
                        VideoPlayActivity.isCountDownFinished = true
                    }
                }))
            }else{
                VideoPlayActivity.isCountDownFinished = true
            }

            data?.liveData?.apply {
                // A blank userName is sent as "--".
                PlatformInitParam(sign, partnerId, roomId, userId, when {
                    userName.isBlank() -> "--"
                    else -> userName
                }, userRole, userAvatar, ts).let {
                    // Status 2 or 3 gives "1" and every other status gives "0".
                    this@MelsanorPlayFragment.isLive = if (data.status == 2 || data.status == 3) "1" else "0"
                    vpv_play.startPlay(data,data.activityId,data.depositId,TYPE,data.courseType,data.lassProgress,data.title,it,data.status,data.messageList)
                }
            }
            shuidiId = data!!.shuidiId
            activityUrl = data.activityUrl
            addTimerShowOrHideSuiTangKaoDialog(data)

        }
    }

    /**
     * Live sessions show the icon at once when showType is 1, or after classexamTime seconds when
     * it is 2; replays show it only when classexamReplayShow is 1.
     */
    private fun addTimerShowOrHideSuiTangKaoDialog(courseEnterBean: CourseEnterBean?) {
        if (courseEnterBean == null) return
        val startTime = System.currentTimeMillis()
        // The values are concatenated without encoding; for example, courseId 7, classexamId 9 and
        // shuidiId 3 give "...?courseId=7&paperId=9&stuId=3&userId=...&sessionKey=...".
        var url = courseEnterBean.h5JumpUrl + "?courseId=" + courseEnterBean.courseId + "&paperId=" + courseEnterBean.classexamId + "&stuId=" + courseEnterBean.shuidiId + "&userId=" + LoginUserInfoHelper.getUserInfo().userId + "&sessionKey=" + LoginUserInfoHelper.getUserInfo().sessionKey
        if ("1" == isLive) {
            when (courseEnterBean.classexamShowType) {
                1 -> {
                    vpv_play.setSuiTangKaoUrl(url)
                    vpv_play.showOrHideSuiTangKaoDialogIcon(true)
                }
                2 -> {
                    // The first tick has no delay, and ticks then arrive every 300 ms on the main
                    // thread.
                    disposable = Observable.interval(0, 300, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ t ->
                                Log.i(VideoPlayActivity::class.java.simpleName, "classexamTime = " + courseEnterBean.classexamTime + "  " + (System.currentTimeMillis() - startTime))
                                // A negative classexamTime means the icon is never shown, and the
                                // timer removes itself on its first tick.
                                if (courseEnterBean.classexamTime < 0) {
                                    if (disposable != null) {
                                        mCompositeDisposable.remove(disposable!!)
                                    }
                                    return@subscribe
                                } else if (Math.abs(System.currentTimeMillis() - startTime - courseEnterBean.classexamTime * 1000) < 1000 || courseEnterBean.classexamTime == 0) {
                                    vpv_play.setSuiTangKaoUrl(url)
                                    vpv_play.showOrHideSuiTangKaoDialogIcon(true)
                                    if (disposable != null) {
                                        mCompositeDisposable.remove(disposable!!)
                                    }
                                }
                            }) {
                                Log.e(VideoPlayActivity::class.java.simpleName, "error:" + it)
                            }
                    // Registered so that clearing mCompositeDisposable, as setLiveEnd does, also
                    // stops this timer.
                    mCompositeDisposable.add(disposable!!)
                }
                else -> Log.e(VideoPlayActivity::class.java.simpleName, "classexamShowType = '${courseEnterBean.classexamShowType}' kandianyun not support")
            }
        } else if (courseEnterBean.classexamReplayShow == 1) {//如果开关打开了
            vpv_play.setSuiTangKaoUrl(url)
            vpv_play.showOrHideSuiTangKaoDialogIcon(true)
        } else {
            Log.e(VideoPlayActivity::class.java.simpleName, "classexamShowType = '${courseEnterBean.classexamReplayShow}' kandianyun not support")
        }
    }

    /**
     * A null or foreign argument reaches the else branch and fails the cast to CourseEnterBean.
     */
    override fun initDataAfterView() {
        super.initDataAfterView()
        when(data){
            is MyAllFileDbBean -> {
                enterLocationVideo(data as MyAllFileDbBean)
            }
            else -> {
                callbacks.onSuccess(data as CourseEnterBean)
            }
        }
    }

    /**
     * Offline playback forces isLive to "0", picks the SDK host set from videoSource, and copies
     * only the fields startPlay needs into a new CourseEnterBean.
     */
    private fun enterLocationVideo(myAllFileDbBean: MyAllFileDbBean?) {

        myAllFileDbBean?.let {
            Log.i(myAllFileDbBean::class.java.simpleName, "location play >>>> ${Gson().toJson(it)}")
            shuidiId = it.shuidiId
            activityUrl = activityUrl
            isLive = "0"
            if ("Yingshi" == it.videoSource) {
                MelsanorLiveSdk.getInstance().setHost("live.platform-b.example", "video.platform-b.example", "liveim.platform-b.example")
            } else {
                MelsanorLiveSdk.getInstance().setHost("live.platform-a.example", "video.platform-a.example", "liveim.platform-a.example")
            }
            // it.id!! throws if the stored file has no id.
            PlatformInitParam(it.sign, it.partnerId, it.id!!, it.userId, "--", it.userRole, it.userAvatar, it.ts).let {
                val bean = CourseEnterBean()
                bean.activityId = myAllFileDbBean.activityId
                bean.shuidiId = myAllFileDbBean.shuidiId
                bean.courseType = myAllFileDbBean.courseType
                bean.depositId = myAllFileDbBean.depositId
                bean.title = myAllFileDbBean.courseName
                bean.messageList = arrayListOf()
                bean.courseId = myAllFileDbBean.courseId.toString()
                val liveDataBean = CourseEnterBean.LiveDataBean()
                // For offline play, liveData.sign carries the file id, not a signature.
                liveDataBean.sign = myAllFileDbBean.id.toString()
                liveDataBean.ts = myAllFileDbBean.ts
                bean.liveData = liveDataBean
                // The start position is in seconds, for example playPosition 125500 ms gives 125,
                // and the status passed is a fixed 4.
                vpv_play.startPlay(bean, bean.activityId, bean.depositId, TYPE, bean.courseType, (myAllFileDbBean.playPosition / 1000).toInt(), bean.title, it, 4, bean.messageList)
            }


        }

    }

    /**
     * The position sent is the SDK's current position in whole seconds, for example 65400 ms gives
     * "65". leaveRoom defaults to 0, and the response is ignored.
     */
    private fun upLoadCourseLog(playPosition: Long,leaveRoom:Int = 0) {
        requestModel.onUpLoadLog(shuidiId, COURSEID, (vpv_play.melsanorLiveSdk.currentPosition / 1000).toString(), isLive, TYPE, lifecycleSubject, object : SuccessCallbacks<Any>() {
            override fun onSuccess(data: Any?) {

            }
        }, leaveRoom)
    }

    override fun onPause() {
        super.onPause()
        try {
            // The player pauses only when BACKPLAY is false; the default of true keeps playback
            // running in the background. Any exception, such as from a player that is not ready,
            // is swallowed.
            if (!SPUtils.getInstance().getBoolean(Constant.BACKPLAY,true)){
                vpv_play.melsanorLiveSdk.pause()
            }
        }catch (e : Exception) {

        }

    }
    override fun onResume() {
        super.onResume()
        try {
            // Resume always restarts playback, whatever BACKPLAY says.
            vpv_play.melsanorLiveSdk.start()
        }catch (e : Exception) {

        }
    }
    override fun onDestroyView() {
        try {
            // Restores the toast defaults that initView changed.
            ToastUtils.getDefaultMaker().setBgColor(Color.parseColor("#a0000000"))
            ToastUtils.getDefaultMaker().setTextSize(-1)

            // Only course sessions post the exit log with leaveRoom 1; downloaded files post
            // nothing.
            if (data is CourseEnterBean) {
                EventBusHelper.post(ExitCursorLogEvent().apply {
                    shuidiId = this@MelsanorPlayFragment.shuidiId
                    courseId = COURSEID
                    currentTime = (vpv_play.melsanorLiveSdk!!.currentPosition / 1000).toString()
                    isLive = this@MelsanorPlayFragment.isLive
                    type = TYPE
                    leaveRoom = 1
                })
            }

        }catch (e : Exception) {

        }

        // Looked up through view with safe calls, so a view that is already gone is skipped; the
        // SDK is destroyed before super.onDestroyView runs.
        view?.findViewById<VideoPlayView>(R.id.vpv_play)?.melsanorLiveSdk?.apply {
            onDestroy()
        }
        // The net speed loop runs on GlobalScope, so it is cancelled with the view.
        view?.findViewById<VideoPlayView>(R.id.vpv_play)?.hideNetSpeed()
        super.onDestroyView()
    }

    /**
     * Returns true, consuming back and showing the view's prompt, only when the countdown has
     * finished, isEvaluate is 0, live is not 5, TYPE equals Constant.XLK and data is a
     * CourseEnterBean. In every other case it returns false, so the caller handles back.
     */
    fun onBackPressedListener(): Boolean {
        if (VideoPlayActivity.isCountDownFinished){
            if (vpv_play.isEvaluate == 0){
                if (vpv_play.live != 5) {
                    if (TYPE == Constant.XLK.toString()) {
                        when(data){
                            is CourseEnterBean -> {
                                vpv_play.takeShow = true
                                vpv_play.show()
                                return true
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    override fun getCreateViewLayoutId(): Int = R.layout.fragment_melsanor_play
}
