/*
 * Plays a course video in a landscape, full-screen IjkPlayerView from a CourseEnterBean passed as
 * the "data" argument, and reports the viewer's exit position when the view is torn down. initView
 * reads the bean and passes the hosting activity to the player as its VideoPlayListener when the
 * activity implements that interface. It then starts playback at the saved progress and switches
 * the activity window to landscape full screen. onPause pauses playback only when the BACKPLAY
 * preference is false. onDestroyView posts an ExitCursorLogEvent through EventBusHelper before
 * destroying the player.
 */
package com.melsanor.kan_dian.ui.live

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.WindowManager

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.melsanor.comm_core.helper.EventBusHelper
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.api.Constant
import com.melsanor.kan_dian.base.KTFragment
import com.melsanor.kan_dian.evevt.ExitCursorLogEvent
import com.melsanor.kan_dian.ui.home.bean.CourseEnterBean

class ThirdVideoPlayFragment : KTFragment() {

    companion object {
        /**
         * The value is stored under "data" and read back as a CourseEnterBean in initView, so
         * callers should pass that type.
         */
        fun newInstance(data: Parcelable): ThirdVideoPlayFragment {
            val thirdVideoPlayFragment = ThirdVideoPlayFragment()
            val bundle = Bundle()
            bundle.putParcelable("data", data)
            thirdVideoPlayFragment.arguments = bundle
            return thirdVideoPlayFragment
        }
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.fragment_third_video_play;
    }

    override fun initListener() {


    }

    /**
     * Set in initView; onDestroyView posts an exit event only when this is non-null.
     */
    private var data: CourseEnterBean? = null;


    override fun initView(inflateView: View, savedInstanceState: Bundle?) {
        data = arguments?.getParcelable<CourseEnterBean>("data");
        // Playback is set up only when url is a non-empty list, and the original address of its
        // first entry is played.
        if (null != data && null != data?.url && !data?.url!!.isEmpty()) {

            if (requireActivity() is VideoPlayListener) {
                view?.findViewById<IjkPlayerView>(R.id.mIjkPlayerView).apply {
                    this?.videoPlayListener = requireActivity() as VideoPlayListener
                }
            }
            // lassProgress is treated as seconds and converted to milliseconds, with 0 used when
            // it is null, so 90 becomes a start position of 90000.
            view?.findViewById<IjkPlayerView>(R.id.mIjkPlayerView)!!.setVideoPath(data?.url!![0].original, (data?.lassProgress ?: 0) * 1000L)
            view?.findViewById<IjkPlayerView>(R.id.mIjkPlayerView)!!.showDanmaku(false); // 禁止弹幕显示
        }

        // The orientation and window flags are applied even when there is no URL to play.
        requireActivity().apply {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE// 全屏
            window?.attributes?.let {
                // These two are added to the window's flags; keep-screen-on set by the activity stays.
                it.flags = it.flags or
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_FULLSCREEN
                window?.attributes = it
            }
        }
    }


    override fun onPause() {
        try {
            // BACKPLAY defaults to true, so playback keeps running after pause unless the
            // preference was stored as false. Any exception here is ignored, so super.onPause
            // still runs.
            if (!SPUtils.getInstance().getBoolean(Constant.BACKPLAY, true)) {
                view?.findViewById<IjkPlayerView>(R.id.mIjkPlayerView).apply {
                    this?.pause();
                }
            }
        } catch ( e : Exception) {
            // do nothing
        }
        super.onPause()
    }

    override fun onDestroyView() {
        try{
            // These calls change the shared default toast style used by ToastUtils, so they affect
            // toasts everywhere and not just on this screen.
            ToastUtils.getDefaultMaker().setBgColor(Color.parseColor("#a0000000"))
            ToastUtils.getDefaultMaker().setTextSize(-1);
            if (null != data) {
                val exitCursorLog = ExitCursorLogEvent()
                // Player-related fields are filled in only when the host is a VideoPlayActivity;
                // otherwise an event with default fields is still posted.
                if (requireActivity() is VideoPlayActivity) {
                    val videoPlayActivity = requireActivity() as VideoPlayActivity
                    exitCursorLog.shuidiId = videoPlayActivity.shuidiId
                    exitCursorLog.courseId = VideoPlayActivity.COURSEID
                    // The position is divided by 1000 using integer division, so 83500 is reported
                    // as "83", and 0 is used when the player view is not found.
                    exitCursorLog.currentTime = ((view?.findViewById<IjkPlayerView>(R.id.mIjkPlayerView)?.currentPosition ?: 0) / 1000).toString()
                    exitCursorLog.isLive = videoPlayActivity.isLive
                    exitCursorLog.type = VideoPlayActivity.TYPE
                    exitCursorLog.leaveRoom = 1;
                }
                EventBusHelper.post(exitCursorLog)
            }
        } catch (e : Exception) {
            // do nothing
        }
        // The player is destroyed only after the event has been built, because its currentPosition
        // is read above.
        view?.findViewById<IjkPlayerView>(R.id.mIjkPlayerView).apply {
            this?.onDestroy()
        }
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        setUserVisibleHint(true)
    }

}
