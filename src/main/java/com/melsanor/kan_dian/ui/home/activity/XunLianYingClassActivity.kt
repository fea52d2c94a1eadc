package com.melsanor.kan_dian.ui.home.activity

import android.os.Bundle
import android.view.View
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.ui.home.factory.HomeFactory

/**
 * A training camp (XLY) term on its own screen. The caller sets XunLianYingClassFragment's camp,
 * term and mode (campId, termId, standalone = 1 for the back button) before starting it.
 */
class XunLianYingClassActivity : KTActivity() {
    override fun getCreateViewLayoutId(): Int = R.layout.activity_more_class_big_calendar

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.ll_root, HomeFactory.createFragment(HomeFactory.TYPE_XLY))
                .commit()
        }
    }

    override fun initListener() {
    }
}
