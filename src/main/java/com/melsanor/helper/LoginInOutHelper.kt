package com.melsanor.helper

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.melsanor.comm_core.net.HttpUtils
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.entity.LoginUserInfo

object LoginInOutHelper {

    fun onLoginIn(userInfo: LoginUserInfo) {

        LoginUserInfoHelper.saveUserInfo(userInfo)
        initUser()

    }

    fun onLoginOut() {

        LoginUserInfoHelper.reset()

    }

    /**
     * Rebuilds the shared request parameters from what is stored now, so it must run after every
     * save or reset of the user info.
     */
    fun initUser() {


        HttpUtils.getHashMap()["platform"] = "2"

        HttpUtils.getHashMap()["v"] = AppUtils.getAppVersionName()

        HttpUtils.getHashMap()["uuid"] = CommonUtils.getUniqueID()

        HttpUtils.getHashMap()["registrationid"] =
            SPUtils.getInstance().getString("registrationid")


        if (LoginUserInfoHelper.isLogin()) {
            HttpUtils.getHashMap()["userId"] = LoginUserInfoHelper.getUserInfo().userId.toString()
            HttpUtils.getHashMap()["sessionKey"] = LoginUserInfoHelper.getUserInfo().sessionKey
        } else {
            HttpUtils.getHashMap().remove("userId")
            HttpUtils.getHashMap().remove("sessionKey")
        }
    }
}
