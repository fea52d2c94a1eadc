/*
 * Handles the video control bar's callbacks by writing to or calling videoPlayView. Back depends
 * on orientation and on whether type is the XLK course type: XLK courses take the same path in
 * both orientations, other types leave landscape first and only close the activity from portrait.
 * Speed changes go both to the view's currentRate and to the SDK, and positions reported by the
 * controls are stored for the buffering re-seek in StartPlayPlayerListener. Download builds a
 * record from platformInitParam and the course response and queues it.
 */
package com.melsanor.kan_dian.ui.live

import android.app.Activity
import com.blankj.utilcode.util.ScreenUtils
import com.melsanor.helper.LoginUserInfoHelper
import com.melsanor.kan_dian.api.Constant
import com.melsanor.kan_dian.ui.download.bean.MyAllFileDbBean
import com.melsanor.kan_dian.ui.download.iml.VideoDownLoadUtils
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PlatformInitParam

class StartPlayControlListener(
    private val type: String,
    private val videoPlayView: VideoPlayView,
    private val platformInitParam: PlatformInitParam
): VideoControlView.ControlListener {
    /**
     * 返回按钮点击
     */
    override fun onBackClicked() {
        //横屏状态
        if (!ScreenUtils.isPortrait()){
            //小录课
            if (type == Constant.XLK.toString()) {
                //没有下课没有评价
                if (videoPlayView.live != 5 && videoPlayView.isEvaluate == 0 && VideoPlayActivity.isCountDownFinished) {
                    // For XLK courses, back calls show() instead of leaving, but only when live is
                    // not 5, isEvaluate is 0 and the countdown has finished. Otherwise the
                    // activity closes.
                    videoPlayView.takeShow = true
                    // show() is called after takeShow is set, in both orientation branches.
                    videoPlayView.show()
                } else {//评价了之后走这里
                    (videoPlayView.context as Activity).finish()
                }
            } else {//其他的非小录播放，横屏转为竖屏
                // For non-XLK types, back in landscape only calls changeScreen; the activity stays
                // open.
                videoPlayView.changeScreen()
            }
        }else{//竖屏
            //小录课
            if (type == Constant.XLK.toString()){
                //没有下课没有评价
                if (videoPlayView.live != 5 && videoPlayView.isEvaluate == 0 && VideoPlayActivity.isCountDownFinished){
                    // Same condition and steps as the landscape XLK branch, so orientation does
                    // not change the XLK result.
                    videoPlayView.takeShow = true
                    videoPlayView.show()
                }else{//评价了之后走这里
                    (videoPlayView.context as Activity).finish()
                }
            }else{
                (videoPlayView.context as Activity).finish()
            }
        }
    }

    /**
     * No action for this callback.
     */
    override fun changeSubFloat() {
    }

    /**
     * No action; danmaku visibility is not handled here.
     */
    override fun showDanmaku(isShow: Boolean) {
    }

    override fun setSpeed(speed: Float) {
        //变速
        videoPlayView.currentRate = speed
        // The rate is applied to the SDK and also stored on the view.
        videoPlayView.melsanorLiveSdk.setSpeed(speed)
    }

    override fun fullScreen() {
        //全屏
        videoPlayView.changeScreen()
    }

    override fun downLoadVideo() {
        // Only id is always filled; the other fields are set only when courseEnterResponse is
        // non-null.
        VideoDownLoadUtils.getInstance().startDownLoad(
            MyAllFileDbBean().apply {
                //数据库存储存的内容
                this.id = platformInitParam.liveId
                videoPlayView.courseEnterResponse?.let {
                    this.sign = platformInitParam.sign
                    this.courseName = it.title
                    this.courseId = it.courseId.toLong()
                    this.subjectId = it.courseId
                    this.partnerId = platformInitParam.partnerId
                    this.userRole = platformInitParam.userRole
                    this.userId = platformInitParam.userId
                    // Taken from the logged-in user, separate from the userId in
                    // platformInitParam.
                    this.loginUserId = LoginUserInfoHelper.getUserInfo().userId.toString()
                    this.downloadState = 0
                    this.ts = platformInitParam.ts
                    this.userAvatar = platformInitParam.userAvatar

                    this.roundId = it.batchId
                    this.moduleName = it.seriesName
                    this.shuidiId = it.shuidiId
                    this.activityId = it.activityId
                    this.courseType = it.courseType
                    this.depositId = it.depositId
                }
            },
            null
        )
    }

    /**
     * Reports of 0 or less are ignored, so 120 followed by 0 keeps 120 stored.
     */
    override fun currentPosition(position: Int) {
        if (position > 0){
            videoPlayView.currentPosition = position
        }
    }
}
