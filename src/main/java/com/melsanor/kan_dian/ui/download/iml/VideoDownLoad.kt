package com.melsanor.kan_dian.ui.download.iml

import com.melsanor.kan_dian.ui.download.bean.MyAllFileDbBean
import com.melsanor.melsanor_live_sdk.offline.DownloadInfoMode

/**
 * Progress callbacks receive the live id, a state code and a percent. The implementation here uses
 * state 32 for finished, 4 for downloading, 8 for paused and 16 for failed. It passes -1 as
 * progress when only the state changed, and 100 with state 32.
 */
interface VideoDownLoad {
    /**
     * 开始下载视频
     * @param myAllFileDbBean 需要下载视频数据
     * @param downloadProgress 进度回调
     * */
    fun startDownLoad(
        myAllFileDbBean: MyAllFileDbBean,
        downloadProgress: ((id: String, state: Int, progress: Int) -> Unit)?
    )

    /**
     * 暂停视频
     * @param liveId 视频ID
     * */
    fun pauseDownload(liveId: String)

    /**
     * 删除已下载视频数据
     * 删除数据表中该条数据
     * 删除已下载视频文件
     * @param liveId
     * */
    fun deleteDownload(liveId:String)

    /**
     * 移除此视频进度观察者
     * 当视频下载完成后移除回调监听
     * @param liveId 视频ID
     * */
    fun removeObserver(liveId: String)

    /**
     * 切换下载状态
     * @param myAllFileDbBean 操作对象
     * @param downloadProgress 下载进度回调
     * */
    fun changeDownloadState(
        myAllFileDbBean: MyAllFileDbBean,
        downloadProgress: ((id: String, state: Int, progress: Int) -> Unit)?
    )

    /**
     * 查询加载中的视频列表
     * @param dataLoadFinish 数据加载完成后的回调
     * @param downloadProgress 下载进度回调
     * */
    fun queryLoadingList(
        dataLoadFinish: ((list:List<MyAllFileDbBean>) ->Unit)? = null,
        downloadProgress: ((id: String, state: Int, progress: Int) -> Unit)?
    )

    /**
     * 移除全部视频进度观察者
     * */
    fun removeAllDownLoadObserver()

    /**
     * 获取下载的视频信息
     * @param liveId 视频ID
     * @return null when the SDK has no download record for the video
     * */
    fun getDownLoadInfo(liveId:String):DownloadInfoMode?

    /**
     * 更新当前播放位置
     * @param time 时间单位秒
     * */
    fun updatePlayPosition(liveId: String,time:Long)
}
