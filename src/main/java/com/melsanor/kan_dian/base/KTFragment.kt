/*
 * Base fragment matching KTActivity: a lazily built RequestModel released in onDestroy and a
 * setOnClick extension that registers click subscriptions through addDisposable, with empty
 * default overrides for the rest.
 */
package com.melsanor.kan_dian.base

import android.os.Bundle
import android.view.View
import com.melsanor.comm_core.utils.rx.RxBindingUtils
import com.melsanor.kan_dian.api.RequestModel

abstract class KTFragment : TFragment() {

    val requestModel: RequestModel by lazy { RequestModel() }

    override fun onDestroy() {
        requestModel.onDestroy()
        super.onDestroy()
    }

    fun View.setOnClick(function: (Any) -> Unit) {
        val disposable = RxBindingUtils.setViewClicks(this) { function.invoke(it) }
        // Resolves to the fragment's addDisposable even though this inside the extension is the
        // View.
        addDisposable(disposable)
    }

    override fun findView(inflateView: View?, savedInstanceState: Bundle?) {
    }

    override fun onClick(v: View) {
    }

    override fun initDataAfterView() {
    }
}
