package com.melsanor.kan_dian.ui.live

import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * 播放视频的相关接口类
 */
interface VideoPlayListener {

    /**
     * 屏幕旋转方法
     * @param fullScreen true代表全屏横屏 false代表竖屏
     */
    fun change(fullScreen: Boolean)

    /**
     * 右侧的DragView点击事件
     * @param index 代表已下标索引 0 代表第一个DragView
     */
    fun onDragViewClick(index: Int)

    /**
     * 播放完成监听
     */
    fun onCompletion(iMediaPlayer: IMediaPlayer)

    /**
     * 上传打点的日志
     */
    fun upLoadLog(playPosition: Long)

}
