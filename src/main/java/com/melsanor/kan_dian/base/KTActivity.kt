/*
 * Base activity that supplies a lazily built RequestModel, a click helper that registers each
 * RxBinding subscription through addDisposable, and an EventBus handler that ends the session when
 * a LoginOutEntity is posted.
 */
package com.melsanor.kan_dian.base

import android.os.Bundle
import android.view.View
import com.melsanor.comm_core.utils.rx.RxBindingUtils
import com.melsanor.helper.LoginInOutHelper
import com.melsanor.helper.LoginOutEntity
import com.melsanor.kan_dian.api.RequestModel
import com.melsanor.kan_dian.ui.login.LoginActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class KTActivity : TActivity() {

    /**
     * Created on first access, and onDestroy reads it, so an activity that never used it still
     * creates one there before calling onDestroy on it.
     */
    val requestModel: RequestModel by lazy { RequestModel() }

    override fun initDataBeforeView() {
        super.initDataBeforeView()
    }

    override fun findView(inflateView: View?, savedInstanceState: Bundle?) {
    }

    override fun onClick(v: View) {
    }

    override fun initDataAfterView() {
    }

    override fun onDestroy() {
        requestModel.onDestroy()
        super.onDestroy()
    }

    fun View.setOnClick(function: (Any) -> Unit) {
        val disposable = RxBindingUtils.setViewClicks(this) { function.invoke(it) }
        // Qualified with this@KTActivity because plain this inside the View extension is the view,
        // not the activity.
        this@KTActivity.addDisposable(disposable)
    }

    /**
     * Runs on the main thread for each LoginOutEntity: it clears login state, closes this screen,
     * then opens LoginActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onLoginTimeOut(out: LoginOutEntity) {
        LoginInOutHelper.onLoginOut()
        finish()
        startActivity(LoginActivity::class.java)
    }
}
