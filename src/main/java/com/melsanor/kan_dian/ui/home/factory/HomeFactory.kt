/*
 * Turns an integer home-screen type into a fresh fragment. The companion object holds six integer
 * type constants, and createFragment matches the given value against them in a when expression,
 * building a new fragment instance on every call.
 */
package com.melsanor.kan_dian.ui.home.factory

import com.melsanor.kan_dian.base.KTFragment
import com.melsanor.kan_dian.ui.home.fragment.ClassOverFragment
import com.melsanor.kan_dian.ui.home.fragment.MoreClassBigCalendarFragment
import com.melsanor.kan_dian.ui.home.fragment.MoreClassHomeFragment
import com.melsanor.kan_dian.ui.home.fragment.NoClassHomeFragment
import com.melsanor.kan_dian.ui.home.fragment.XiLieKeClassFragment
import com.melsanor.kan_dian.ui.home.fragment.XunLianYingClassFragment

class HomeFactory {
    companion object {
        val TYPE_OC = 1

        val TYPE_NC = 2 //无课

        val TYPE_XLK = 3 //系列课在读
        val TYPE_XLY = 4 //训练营在读
        val TYPE_ALL = 5

        val TYPE_BIGCC = 6

        /**
         * Any value not among the constants, for example 0 or 7, falls back to ClassOverFragment,
         * the same result as TYPE_OC.
         */
        fun createFragment(type: Int): KTFragment {
            return when (type) {
                TYPE_OC -> ClassOverFragment()
                TYPE_NC -> NoClassHomeFragment()
                TYPE_XLK -> XiLieKeClassFragment()
                TYPE_XLY -> XunLianYingClassFragment()
                TYPE_ALL -> MoreClassHomeFragment()
                TYPE_BIGCC -> MoreClassBigCalendarFragment()
                else -> ClassOverFragment()
            }
        }
    }
}
