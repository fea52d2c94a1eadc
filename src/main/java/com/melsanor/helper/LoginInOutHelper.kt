/*
 * Keeps the shared HTTP request parameters in step with the stored login state. onLoginIn saves
 * the user, and saving already re-runs initUser. onLoginOut clears the stored user, which also
 * re-runs initUser. Each initUser call rewrites the device fields, then adds userId and sessionKey
 * only when LoginUserInfoHelper.isLogin is true, and removes them otherwise.
 */
package com.melsanor.helper

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.melsanor.comm_core.net.HttpUtils
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.entity.LoginUserInfo

object LoginInOutHelper {

    fun onLoginIn(userInfo: LoginUserInfo) {

        LoginUserInfoHelper.saveUserInfo(userInfo)
        // saveUserInfo has already called initUser, so this call repeats the same parameter
        // writes.
        initUser()

    }

    fun onLoginOut() {

        LoginUserInfoHelper.reset()

    }

    fun initUser() {


        HttpUtils.getCommonParams()["platform"] = "2"

        HttpUtils.getCommonParams()["v"] = AppUtils.getAppVersionName()

        HttpUtils.getCommonParams()["uuid"] = CommonUtils.getUniqueID()

        HttpUtils.getCommonParams()["registrationid"] =
            SPUtils.getInstance().getString("registrationid")


        // Removing the keys on logout matters because the common parameter map keeps entries
        // between calls, so values from an earlier login would otherwise stay in later requests.
        if (LoginUserInfoHelper.isLogin()) {
            HttpUtils.getCommonParams()["userId"] = LoginUserInfoHelper.getUserInfo().userId.toString()
            HttpUtils.getCommonParams()["sessionKey"] = LoginUserInfoHelper.getUserInfo().sessionKey
        } else {
            HttpUtils.getCommonParams().remove("userId")
            HttpUtils.getCommonParams().remove("sessionKey")
        }
    }
}
