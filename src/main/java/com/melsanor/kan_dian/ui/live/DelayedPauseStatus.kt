/*
 * After delay(time) milliseconds, switches the control view to its paused state; a null
 * videoControlView throws.
 */
package com.melsanor.kan_dian.ui.live

import kotlinx.coroutines.delay

/**
 * 延迟暂停按钮状态
 */
suspend fun delayedPauseStatus(time:Long, videoPlayView: VideoPlayView){
    delay(time)
    videoPlayView.videoControlView!!.pauseStatus()
}
