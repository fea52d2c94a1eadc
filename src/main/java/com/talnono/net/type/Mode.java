package com.talnono.net.type;

/**
 * explain  此枚举类用来标志 进行何种网络监听
 */

public enum Mode {

    /**
     * 自动监测
     */
    AUTO,

    /**
     * wifi
     */
    WIFI,

    /**
     * wifi链接
     */
    WIFI_CONNECT,


    /**
     * 数据流量
     */
    MOBILE,

    /**
     * 数据流量链接
     */
    MOBILE_CONNECT,

    /**
     * 无网络
     */
    NONE
}
