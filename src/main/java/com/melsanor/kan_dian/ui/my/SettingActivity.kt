/*
 * Runs a settings screen with three actions: a background-play switch stored in SharedPreferences
 * through SPUtils, a cache-size label with a clear-cache dialog, and a logout dialog. initView
 * fills the cache label once, and initListener reads the stored switch, paints its icon through
 * setCheck and wires the clicks. Logout needs a network connection. Local login state and the IM
 * session end only after the server call succeeds.
 */
package com.melsanor.kan_dian.ui.my

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.constant.MemoryConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.CleanUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.helper.hasNetWorkConection
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.helper.LoginInOutHelper
import com.melsanor.kan_dian.MainActivity
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.api.Constant
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.dialog.TwoButtonDialog
import com.melsanor.kan_dian.entity.NullEntity
import com.melsanor.kan_dian.ui.login.LoginActivity
import com.tencent.imsdk.v2.V2TIMManager

import java.util.Locale

class SettingActivity : KTActivity(){
    override fun getCreateViewLayoutId(): Int = R.layout.activity_setting

    override fun initView(inflateView: View, savedInstanceState: Bundle?) {
        setCache()
    }

    /**
     * Measures the app's internal cache directory, which CleanUtils.cleanInternalCache empties, so
     * running this after a clear refreshes the label. For example, 5,242,880 bytes divided by
     * MemoryConstants.MB (1,048,576) shows "5.0M". Some default locales use a comma as the decimal
     * mark.
     */
    fun setCache() {
        val tvCache = findViewById<TextView>(R.id.tv_setting_cache)
        val fileLength = FileUtils.getLength(Utils.getApp().cacheDir)
        // cache size in MB
        val cache = String.format(
            Locale.getDefault(),
            "%.1fM",
            fileLength / MemoryConstants.MB.toFloat()
        )
        tvCache.text = cache
    }

    override fun initListener() {
        // Defaults to true, so background play shows as on until the user first toggles it. The
        // click lambda captures this local var and keeps it in step with the stored value.
        var isCheck = SPUtils.getInstance().getBoolean(Constant.BACKPLAY,true)
        setCheck(isCheck)
        findViewById<TextView>(R.id.tv_setting_video).setOnClickListener {
            // Stores the negated value before flipping the local copy, so the preference, the
            // variable and the icon all agree after each click.
            SPUtils.getInstance().put(Constant.BACKPLAY,!isCheck)
            isCheck = !isCheck
            setCheck(isCheck)
        }
        findViewById<TextView>(R.id.tv_setting_qchc).setOnClickListener {
            val instance = TwoButtonDialog.getInstance("确定", "取消", "是否清除缓存?")
            instance.setOnLeftClick {
                // Only the left button clears the cache. setCache runs after it so the label shows
                // the size that remains.
                CleanUtils.cleanInternalCache()
                setCache()
            }
            instance.show(supportFragmentManager,null)
        }
        findViewById<TextView>(R.id.tv_setting_logout).setOnClickListener {
            val instance = TwoButtonDialog.getInstance("确定", "取消", "是否退出")
            instance.setOnLeftClick {
                if(hasNetWorkConection()){
                    // lifecycleSubject ties the request to this screen's lifecycle. Only onSuccess
                    // is overridden, so local logout, closing screens and opening login happen
                    // only when that callback runs.
                    requestModel.onLogOut(lifecycleSubject,object : SuccessCallbacks<NullEntity>(){
                        override fun onSuccess(data: NullEntity) {
                            LoginInOutHelper.onLoginOut()
                            finish()
                            V2TIMManager.getInstance().logout(null)
                            ActivityUtils.finishActivity(MainActivity::class.java)
                            startActivity(LoginActivity::class.java)
                        }
                    })
                }else{
                    ToastUtils.showShort(instance.getString(R.string.str_no_net_prompts))
                }

            }
            instance.show(supportFragmentManager,null)
        }
    }

    fun setCheck(isCheck:Boolean){
        val tvVideo = findViewById<TextView>(R.id.tv_setting_video)
        val drawable = CommonUtils.getDrawable(if (isCheck) R.mipmap.ic_setting_video_open else R.mipmap.ic_setting_video_close)
        // setCompoundDrawables uses the drawable's own bounds, so they must be set to the minimum
        // size first or nothing is drawn.
        drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
        tvVideo.setCompoundDrawables(null,null,drawable,null)
    }
}
