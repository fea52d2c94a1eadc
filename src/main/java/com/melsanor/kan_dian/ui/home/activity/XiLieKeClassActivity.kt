package com.melsanor.kan_dian.ui.home.activity

import android.os.Bundle
import android.view.View
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.ui.home.factory.HomeFactory

/**
 * A series course (XLK) on its own screen. The caller sets XiLieKeClassFragment's batch and mode
 * (batchId, standalone = 1 for the back button) before starting it.
 */
class XiLieKeClassActivity : KTActivity() {
    override fun getCreateViewLayoutId(): Int = R.layout.activity_more_class_big_calendar

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.ll_root, HomeFactory.createFragment(HomeFactory.TYPE_XLK))
                .commit()
        }
    }

    override fun initListener() {
    }
}
