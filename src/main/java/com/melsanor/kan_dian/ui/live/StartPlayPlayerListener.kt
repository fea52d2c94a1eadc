/*
 * Reacts to player lifecycle events by updating videoPlayView. On prepare it resumes from
 * lastProgress. On buffering it re-seeks to the currentPosition stored by StartPlayControlListener
 * and shows the net speed. Render start and type change end the loading state. Completion resets
 * the position, clears the chat, and marks each message in messageList as not added.
 */
package com.melsanor.kan_dian.ui.live

import android.util.Log
import com.melsanor.kan_dian.ui.home.bean.CourseEnterBean
import com.melsanor.melsanor_live_sdk.listener.PlayerListener
import tv.danmaku.ijk.media.player.IMediaPlayer

class StartPlayPlayerListener(
    private val lastProgress: Int,        // 上次播放进度（秒）
    private val status: Int,
    private val videoPlayView: VideoPlayView,
    private val courseType: Int,
    private val messageList: MutableList<CourseEnterBean.MessageListBean>?
): PlayerListener {

    override fun onPrepared(iMediaPlayer: IMediaPlayer) {
        // Resumes only when status is above 3. lastProgress is in seconds and the SDK seeks in
        // milliseconds, so 90 becomes 90000.
        if (lastProgress > 0 && status > 3) {
            // lastProgress times 1000 overflows Int above about 2147483 seconds.
            videoPlayView.melsanorLiveSdk.seekTo(lastProgress * 1000)
        }
        Log.e("VideoPlayView", "onPrepared")
    }

    override fun onCompletion(iMediaPlayer: IMediaPlayer) {
        //执行播放回调
        videoPlayView.onChange?.onCompletion(iMediaPlayer)
        //初始化位置信息
        videoPlayView.currentPosition = 0
        //清空消息列表
        videoPlayView.chatAdapter!!.setNewData(null)
        // The over status is shown only when live is 2 and courseType is 3; other completions only
        // reset state.
        if (videoPlayView.live == 2){
            if (courseType == 3){
                videoPlayView.makeVideoOverStatus()
                videoPlayView.hideNetSpeed()
            }
        }
        //重置消息的添加状态
        messageList?.forEach {
            // Applied to each message; a null messageList skips this step.
            it.isAdd = false
        }
    }

    /**
     * 渲染开始
     */
    override fun onVideoRenderingStart() {
        //隐藏控制栏
        videoPlayView.videoControlView!!.hide()
        // Rendering ends the loading state as well as the net speed display.
        videoPlayView.hideNetSpeed()
        videoPlayView.loadOver()
        Log.e("VideoPlayView", "onVideoRenderingStart")
    }

    override fun onVideoBufferingStart() {
        // A stored position of 0, as after completion or before any report, skips the seek.
        if (videoPlayView.currentPosition > 0) {
            videoPlayView.melsanorLiveSdk.seekTo(videoPlayView.currentPosition)
        }
        videoPlayView.showNetSpeed()
        Log.e("VideoPlayView", "onVideoBufferingStart")
    }

    override fun onVideoBufferingEnd() {
        Log.e("VideoPlayView", "onVideoBufferingEnd")
        videoPlayView.hideNetSpeed()
    }

    override fun onVideoTypeChange(videoType: Int) {
        // Ends the loading state here as well as on render start.
        videoPlayView.loadOver()
        Log.e("VideoPlayView", "onVideoTypeChange")
    }
}
