/*
 * Wraps the offline-download SDK's OfflineManager and keeps the per-user MyAllFileDbBean table in
 * step with it. A download starts in startDownLoad, which reads the SDK state, inserts or updates
 * the row, picks one of two host sets and registers a progress observer. That observer, and the
 * ones queryLoadingList re-registers, feed updateDbData. updateDbData writes state and percent
 * progress into the rows and forwards them to the caller's downloadProgress callback. All database
 * queries are scoped to the logged-in user's id.
 */
package com.melsanor.kan_dian.ui.download.iml

import android.annotation.SuppressLint
import android.util.Log
import android.widget.Toast

import com.google.gson.Gson
import com.melsanor.helper.LoginUserInfoHelper
import com.melsanor.kan_dian.KanDianApp
import com.melsanor.kan_dian.db.MyAllFileDbBeanDao
import com.melsanor.kan_dian.db.utils.DbHelper
import com.melsanor.kan_dian.ui.download.MyMaterialActivity
import com.melsanor.kan_dian.ui.download.bean.MyAllFileDbBean
import com.melsanor.melsanor_live_sdk.offline.DownloadInfoMode
import com.melsanor.melsanor_live_sdk.offline.OfflineManager
import com.melsanor.melsanor_live_sdk.offline.listener.OfflineListener
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PlatformInitParam

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import org.greenrobot.eventbus.EventBus

class VideoDownLoadUtils : VideoDownLoad {


    companion object {

        const val Tag = "VideoDownLoadUtils"

        /**
         * The single instance is built when the companion is initialized, and OfflineManager is
         * initialized exactly once at that point, before any method here can reach it.
         */
        private val instance = VideoDownLoadUtils().apply {
            OfflineManager.getInstance().init(KanDianApp.appContext, 10);
        }

        fun getInstance() = instance
    }


    override fun pauseDownload(liveId: String) {
        OfflineManager.getInstance().pauseDownload(liveId)
    }

    override fun deleteDownload(liveId: String) {
        OfflineManager.getInstance().deleteDownload(liveId)
        // Only rows with this id that belong to the current user are removed. The SDK delete runs
        // first, whether or not a row exists.
        val list: MutableList<MyAllFileDbBean> = DbHelper.getInstance().allFileDbBeanDao.queryBuilder()
            .where(MyAllFileDbBeanDao.Properties.Id.eq(liveId)
                    , MyAllFileDbBeanDao.Properties.LoginUserId.eq(LoginUserInfoHelper.getUserInfo().userId))
            .list()
        // Skips the transaction when the user has no row for this id.
        if (list.isNotEmpty()) {
            DbHelper.getInstance().allFileDbBeanDao.deleteInTx(list)
        }
    }

    override fun removeObserver(liveId: String) {
        OfflineManager.getInstance().removeObserver(liveId);
    }

    @SuppressLint("CheckResult")
    override fun changeDownloadState(
        myAllFileDbBean: MyAllFileDbBean,
        downloadProgress: ((id: String, state: Int, progress: Int) -> Unit)?
    ) {
        // Toggles the download based on the SDK's current state rather than the stored row.
        // Progress -1 in the callbacks means no percentage is reported.
        val downloadState = OfflineManager.getInstance().getDownloadState(myAllFileDbBean.id.toString())
        when (downloadState) {
            // State 32 is the state this class treats as finished (it logs and toasts completion),
            // so there is nothing to toggle.
            32 -> {
                Log.i("VideoDownLoadUtils", "${myAllFileDbBean.courseName} 已下载完成")
            }
            // A download in state 4 is paused, and the caller is told state 8 immediately, without
            // waiting for the SDK.
            4 -> {
                pauseDownload(myAllFileDbBean.id.toString())
                downloadProgress?.invoke(myAllFileDbBean.id.toString(), 8, -1)
            }
            else -> {
                // The UI is told state 4 before startDownLoad runs, and startDownLoad re-reads the
                // SDK state itself.
                downloadProgress?.invoke(myAllFileDbBean.id.toString(), 4, -1)
                startDownLoad(myAllFileDbBean, downloadProgress)
            }
        }
    }

    /**
     * 查询加载中的视频列表
     * */
    @SuppressLint("CheckResult")
    override fun queryLoadingList(
        dataLoadFinish: ((list: List<MyAllFileDbBean>) -> Unit)?,
        downloadProgress: ((id: String, state: Int, progress: Int) -> Unit)?
    ) {
        // The database query runs on the calling thread while the fromIterable argument is built.
        // Each row whose stored state is not 32 is then refreshed from the SDK, collected into one
        // list and delivered on the main thread.
        Observable.fromIterable(
            DbHelper.getInstance().allFileDbBeanDao.queryBuilder()
                .where(MyAllFileDbBeanDao.Properties.DownloadState.notEq(32)
                        , MyAllFileDbBeanDao.Properties.LoginUserId.eq(LoginUserInfoHelper.getUserInfo().userId))
                .list()
        ).subscribeOn(AndroidSchedulers.mainThread())
            .map {
                //更新下载进度
                it.downloadState = OfflineManager.getInstance().getDownloadState(it.id.toString())
                val downLoadInfo = OfflineManager.getInstance().getDownLoadInfo(it.id.toString())
                if (downLoadInfo != null) {
                    Log.i("VideoDownLoadUtils", "${it.courseName}下载信息：${Gson().toJson(downLoadInfo)}")
                    // Converts bytes to an integer percentage and guards against division by zero.
                    // For example, finish 50 of totalSize 200 gives 50*100/200 = 25.
                    val per = if (downLoadInfo.totalSize != 0L) {
                        downLoadInfo.finish * 100 / downLoadInfo.totalSize
                    } else {
                        0
                    }
                    it.totalSize = downLoadInfo.totalSize
                    it.downloadPosition = downLoadInfo.finish
                    // downloadPosition ends up holding the percentage, not the byte count assigned
                    // just above.
                    it.downloadPosition = per.toInt().toLong()
                }
                Log.i("VideoDownLoadUtils", "myAllFileDbBean>>> ${Gson().toJson(it)}")
                // Drops any observer already registered for this id, so the new one is bound to
                // the downloadProgress passed to this call.
                OfflineManager.getInstance().removeObserver(it.id.toString())
                OfflineManager.getInstance().addDownLoadObserver(it.id.toString()) {
                    updateDbData(it, downloadProgress)
                }
                it
            }.collect({ arrayListOf<MyAllFileDbBean>() },
                { t, u -> t.add(u) })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.i("VideoDownLoadUtils", "查询结果>>> ${Gson().toJson(it)}")
                // dataLoadFinish receives the refreshed rows; these objects are modified only in
                // memory here and are not written back.
                dataLoadFinish?.invoke(it ?: arrayListOf<MyAllFileDbBean>())
            }, {
                Log.e("DownLoadListActivity", "error:" + Gson().toJson(it))
            })
    }

    /**
     * 开始下载视频
     * @param myAllFileDbBean 需要下载视频数据
     * */
    override fun startDownLoad(
        myAllFileDbBean: MyAllFileDbBean,
        downloadProgress: ((id: String, state: Int, progress: Int) -> Unit)?
    ) {
        // Both the SDK state and the first stored row for this course decide whether to notify,
        // insert, or go on to start the download.
        val downloadState = OfflineManager.getInstance().getDownloadState(myAllFileDbBean.id.toString())
        val list: MutableList<MyAllFileDbBean> = DbHelper.getInstance().allFileDbBeanDao.queryBuilder()
            .where(
                MyAllFileDbBeanDao.Properties.CourseId.eq(myAllFileDbBean.courseId)
                , MyAllFileDbBeanDao.Properties.LoginUserId.eq(LoginUserInfoHelper.getUserInfo().userId)
            ).list()
        // Only the first row matching courseId and the current user is considered.
        val bean = if (list.isNullOrEmpty()) null else list[0]
        // States other than 32 and 4 fall through to the SDK start below with no database change
        // yet.
        when (downloadState) {
            32 -> {
                if (bean != null) {
                    if (downloadProgress == null) {
                        Toast.makeText(KanDianApp.appContext, "当前视频已下载完成", Toast.LENGTH_SHORT).show()
                    } else {
                        downloadProgress(myAllFileDbBean.id.toString(), 32, 100)
                    }
                } else {
                    // A finished download with no row gets one inserted as complete: state 32,
                    // position 100, finish time now. Like the branch above, it then returns
                    // without calling the SDK.
                    myAllFileDbBean.finishData = System.currentTimeMillis()
                    myAllFileDbBean.downloadState = 32
                    myAllFileDbBean.downloadPosition = 100
                    DbHelper.getInstance().allFileDbBeanDao.insert(myAllFileDbBean)
                    if (downloadProgress == null) {
                        Toast.makeText(KanDianApp.appContext, "当前视频已下载完成", Toast.LENGTH_SHORT).show()
                    } else {
                        downloadProgress(myAllFileDbBean.id.toString(), 32, 100)
                    }
                }
                return
            }
            4 -> {
                // Already downloading and already recorded: the SDK is not asked to start again,
                // and a toast is shown only when there is no callback.
                if (bean != null) {
                    if (downloadProgress == null) {
                        Toast.makeText(KanDianApp.appContext, "当前视频正在下载", Toast.LENGTH_SHORT).show()
                    }
                    return
                } else {
                    // Downloading but unrecorded: a row is inserted at position 0 with state 4,
                    // and execution continues to restart the SDK download.
                    myAllFileDbBean.downloadPosition = 0
                    myAllFileDbBean.downloadState = 4
                    DbHelper.getInstance().allFileDbBeanDao.insert(myAllFileDbBean)
                    Toast.makeText(KanDianApp.appContext, "视频已开始下载", Toast.LENGTH_SHORT).show()
                }
            }
        }

        val info = PlatformInitParam(
            myAllFileDbBean.sign
            , myAllFileDbBean.partnerId
            , myAllFileDbBean.id
            , myAllFileDbBean.userId
            , "--"
            , myAllFileDbBean.userRole
            , myAllFileDbBean.userAvatar
            , myAllFileDbBean.ts
        )
        Log.i("VideoDownLoadUtils", "开始下载 >>> ${Gson().toJson(info)}")
        // The host set is chosen from videoSource before startDownload, so it applies to this
        // request.
        OfflineManager.getInstance()?.apply {
            if ("Yingshi" == myAllFileDbBean.videoSource) {
                setHost(
                    "live.host-b.example",
                    "video.host-b.example",
                    "liveim.host-b.example"
                );
            } else {
                setHost(
                    "live.host-a.example",
                    "video.host-a.example",
                    "liveim.host-a.example"
                );
            }
            // The SDK's recorded total size is copied onto the in-memory object only; it is
            // persisted only if the success callback inserts this object.
            val downLoadInfo = getDownLoadInfo(myAllFileDbBean.id.toString())
            if (downLoadInfo != null) {
                myAllFileDbBean.totalSize = downLoadInfo.totalSize
            }
            // Same re-registration as in queryLoadingList, so progress goes to this call's
            // downloadProgress.
            removeObserver(info.liveId.toString())
            addDownLoadObserver(info.liveId.toString()
            ) {
                updateDbData(it, downloadProgress)
            }
            startDownload(info, object : OfflineListener {
                override fun success() {
                    // The table is re-queried on success because the 4 branch above may already
                    // have inserted the row; that decides between insert and update.
                    val list: MutableList<MyAllFileDbBean> = DbHelper.getInstance().allFileDbBeanDao.queryBuilder()
                        .where(
                            MyAllFileDbBeanDao.Properties.CourseId.eq(myAllFileDbBean.courseId)
                            , MyAllFileDbBeanDao.Properties.LoginUserId.eq(LoginUserInfoHelper.getUserInfo().userId)
                        ).list()
                    val bean = if (list.isNullOrEmpty()) null else list[0]
                    Log.i("VideoDownLoadUtils", "${myAllFileDbBean.courseName}视频开始缓存")
                    if (bean == null) {
                        myAllFileDbBean.downloadState = 4
                        DbHelper.mDaoSession.myAllFileDbBeanDao.insert(myAllFileDbBean)
                    } else {
                        // Only the state changes on an existing row; other fields from
                        // myAllFileDbBean are not copied into it.
                        bean.downloadState = 4
                        DbHelper.mDaoSession.myAllFileDbBeanDao.update(bean)
                    }
                    if (downloadProgress == null) {
                        Toast.makeText(KanDianApp.appContext, "视频已开始下载", Toast.LENGTH_SHORT).show()
                    } else {
                        downloadProgress(myAllFileDbBean.id.toString(), 4, -1)
                    }
                }

                // A failure leaves the database untouched and reports state 16 or shows a toast.
                override fun fail(
                    errorMsg: String?,
                    exception: java.lang.Exception?
                ) {
                    Log.e(
                        "VideoDownLoadUtils", "${myAllFileDbBean.courseName}下载失败 error >>> $errorMsg ${
                            Gson().toJson(exception)
                        }"
                    )
                    if (downloadProgress == null) {
                        Toast.makeText(KanDianApp.appContext, "视频下载失败，请重新尝试", Toast.LENGTH_SHORT).show()
                    } else {
                        downloadProgress(myAllFileDbBean.id.toString(), 16, -1)
                    }
                }

            })
        }
    }


    /**
     * 更新数据库数据
     * */
    private fun updateDbData(mode: DownloadInfoMode, downloadProgress: ((id: String, state: Int, progress: Int) -> Unit)?) {
        // A refresh event is posted on state 32 before the rows below are updated.
        if (mode.state == 32) {
            EventBus.getDefault().post(MyMaterialActivity.MyMaterialRefreshEvent())
        }
        // toLong throws NumberFormatException for a non-numeric liveId, so such updates stop here.
        mode?.liveId?.toLong()?.apply {
            val list: MutableList<MyAllFileDbBean> = DbHelper.mDaoSession.myAllFileDbBeanDao.queryBuilder()
                .where(MyAllFileDbBeanDao.Properties.Id.eq(this)
                        , MyAllFileDbBeanDao.Properties.LoginUserId.eq(LoginUserInfoHelper.getUserInfo().userId))
                .list()
            if (list.isNotEmpty()) {
                list.forEach {
                    it.downloadState = mode.state
                    // Stores the percentage, for example finish 3000 of totalSize 12000 gives 25,
                    // and 0 when the total is unknown. finishData is refreshed on every progress
                    // update, not only on completion.
                    it.downloadPosition = if (mode.totalSize == 0L) 0L else mode.finish * 100 / mode.totalSize
                    it.finishData = System.currentTimeMillis()
                }
                DbHelper.mDaoSession.myAllFileDbBeanDao.updateInTx(list)
                // The callback fires only when the current user has a matching row, and it
                // receives the same percentage as an Int.
                downloadProgress?.invoke(
                    mode.liveId,
                    mode.state,
                    (if (mode.totalSize == 0L) 0L else mode.finish * 100 / mode.totalSize).toInt()
                )
            }
        }

    }

    /**
     * Clears every SDK observer, so no further progress reaches updateDbData until startDownLoad
     * or queryLoadingList registers again.
     */
    override fun removeAllDownLoadObserver() {
        OfflineManager.getInstance().removeAllObserver()
    }

    /**
     * 获取下载的视频信息
     * @param liveId 视频ID
     * */
    override fun getDownLoadInfo(liveId: String): DownloadInfoMode? {
        // Passes the id straight to the SDK; null means the SDK has no record for it.
        return OfflineManager.getInstance().getDownLoadInfo("$liveId")

    }

    /**
     * 更新当前播放位置
     * @param time 时间单位秒
     * */
    override fun updatePlayPosition(courseId: String, time: Long) {
        // Rejects ids that are not numeric
        courseId.toLong()
        // Looks up the row by courseId, not by video id, and only the first match is updated.
        val list: MutableList<MyAllFileDbBean> = DbHelper.getInstance().allFileDbBeanDao.queryBuilder()
            .where(MyAllFileDbBeanDao.Properties.CourseId.eq(courseId)
                    , MyAllFileDbBeanDao.Properties.LoginUserId.eq(LoginUserInfoHelper.getUserInfo().userId))
            .list()
        val bean = if (list.isNullOrEmpty()) null else list[0]
        if (bean != null) {
            // Converts the seconds argument to milliseconds before storing, so 90 s is saved as
            // 90000. Nothing is written when no row exists.
            bean.playPosition = time * 1000
            DbHelper.getInstance().allFileDbBeanDao.update(bean)
        }
    }
}
