/*
 * Stores the logged-in user as one JSON string in SPUtils under USERINFO and reads it back with
 * GsonUtils on every access. Saving and resetting both rewrite that string, call
 * ServiceGenerator.reset(), and then rebuild the request parameters through
 * LoginInOutHelper.initUser. These two objects call each other, so initUser reads the value that
 * was just written.
 */
package com.melsanor.helper

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SPUtils
import com.melsanor.comm_core.net.ServiceGenerator
import com.melsanor.entity.LoginUserInfo

/**
 * @des: 用户信息管理帮助类
 */
object LoginUserInfoHelper {
    const val USERINFO = "USERINFO"

    fun saveUserInfo(userInfo: LoginUserInfo) {
        SPUtils.getInstance().put(USERINFO, GsonUtils.toJson(userInfo))
        ServiceGenerator.reset()
        LoginInOutHelper.initUser()
    }

    // 未登录时可能为 null
    fun getUserInfo() =
        GsonUtils.fromJson(SPUtils.getInstance().getString(USERINFO, ""), LoginUserInfo::class.java)

    /**
     * reset 用户信息
     */
    fun reset() {
        SPUtils.getInstance().put(USERINFO, "")
        ServiceGenerator.reset()
        LoginInOutHelper.initUser()
    }

    /**
     * Parses the stored JSON twice. It is true only when both the parsed object and its userId
     * count as non-empty by the ObjectUtils rules.
     */
    fun isLogin(): Boolean {
        return ObjectUtils.isNotEmpty(getUserInfo()) &&
                ObjectUtils.isNotEmpty(getUserInfo().userId)
    }
}
