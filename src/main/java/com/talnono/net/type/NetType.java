package com.talnono.net.type;

/**
 * explain 此枚举类用来标志 网络状态
 */

public enum NetType {
    /**
     * Only three states exist; Mode's AUTO and connect variants have no matching value here.
     */
    WIFI,
    MOBILE,
    NONE
}
