package com.melsanor.kan_dian.ui.live

/**
 * 直播结束回调
 */
private val LiveEndListener = {
    //直播结束
}
