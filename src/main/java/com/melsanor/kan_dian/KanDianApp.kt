package com.melsanor.kan_dian

import android.app.Application
import android.content.Context
import com.arialyy.aria.core.Aria
import com.blankj.utilcode.util.Utils
import com.melsanor.helper.LoginInOutHelper
import com.melsanor.kan_dian.api.Constant
import com.melsanor.kan_dian.db.utils.DbHelper
import com.melsanor.kan_dian.ui.chat.ImKitAddListener
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs

/**
 * The Application: sets up what the screens expect ready before the first one starts.
 */
class KanDianApp : Application() {

    companion object {
        lateinit var appContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        appContext = this
        Utils.init(this)
        DbHelper.init(this)
        // a logged-in user's requests carry userId and sessionKey from the first one on
        LoginInOutHelper.initUser()
        // AppUpdataDialog follows the update download through Aria's broadcasts
        Aria.init(this).appConfig.setUseBroadcast(true)
        TUIKit.init(this, Constant.TenCentImAppId, TUIKitConfigs.getConfigs())
        // group enter/leave/kick reach the screens as broadcasts and GroupRemoveEvent
        ImKitAddListener.initGroupMemberListener(this)
    }
}
