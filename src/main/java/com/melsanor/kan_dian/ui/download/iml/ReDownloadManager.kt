/*
 * Extends the edit-mode contract with bulk pause and bulk start for lists of active downloads.
 */
package com.melsanor.kan_dian.ui.download.iml

interface ReDownloadManager : DownloadManager {
    /**
     * 暂停所有
     * */
    fun pauseAll()

    /**
     * 开始所有
     * */
    fun startAll()
}
