/*
 * Declares the edit-mode operations a download list screen supports: entering and leaving edit
 * mode, selecting items and deleting them.
 */
package com.melsanor.kan_dian.ui.download.iml

interface DownloadManager {

    /**
     * 进入编辑模式
     * */
    fun enterEdit()

    /**
     * 退出编辑模式
     * */
    fun exitEdit()

    /**
     * 全选
     * */
    fun selectAll()

    /**
     * 全不选
     * */
    fun unSelectAll()

    /**
     * 删除选中项
     * */
    fun deleteSelected()
}
