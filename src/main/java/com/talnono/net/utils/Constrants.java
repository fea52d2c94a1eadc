package com.talnono.net.utils;

/**
 * explain  此类用来放置一些常量
 */

public class Constrants {

    //请求跳转系统设置界面的 requestCode
    public static final int SETTING_REQUEST_CODE = 666;

    /**
     * log tag
     */
    public static final String LOG_TAG = "network>>>>>";

}
