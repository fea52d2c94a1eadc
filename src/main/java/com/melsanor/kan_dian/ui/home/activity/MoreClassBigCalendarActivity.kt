/*
 * Hosts the fragment that HomeFactory creates for TYPE_BIGCC inside ll_root and adds no listeners
 * of its own.
 */
package com.melsanor.kan_dian.ui.home.activity

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentTransaction

import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.ui.home.factory.HomeFactory

class MoreClassBigCalendarActivity : KTActivity() {
    override fun getCreateViewLayoutId(): Int = R.layout.activity_more_class_big_calendar

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        var ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        // replace removes any fragment already attached to ll_root before adding the new one.
        ft.replace(
            R.id.ll_root,
            HomeFactory.createFragment(HomeFactory.TYPE_BIGCC)
        )
        ft.commit()
    }

    override fun initListener() {
    }

}
