/*
 * Hosts the coupon list as three swipeable tabs. initView builds one CouponFragment per entry in
 * ids and hands them to a ViewPager. initMagicIndicator draws a strip of tab titles with an
 * underline that follows the pager. Titles, ids and fragments are matched by position, so the tab
 * at index i shows the fragment created from ids[i].
 */
package com.melsanor.kan_dian.ui.my

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.comm_core.weight.navigation.ViewPagerAdapter
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTActivity
import kotlinx.android.synthetic.main.activity_coupon.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class CouponActivity : KTActivity() {
    override fun initListener() {

    }

    /**
     * Must keep the same length and order as ids, because getTitleView reads titles[index] for the
     * page built from ids at that index.
     */
    var titles = listOf("全部", "可使用", "已使用")


    /**
     * Status filters passed to each CouponFragment. The first tab passes an empty string, and
     * EXPIRED has no tab of its own.
     */
    var ids = listOf("", ACTIVE, USED)

    var fragments: MutableList<Fragment> = ArrayList()

    /**
     * Coupon status values shared with CouponFragment, which compares each row's couponStatus
     * against them to pick its styling.
     */
    companion object {
        const val EXPIRED = "EXPIRED"  //已过期
        const val ACTIVE = "ACTIVE"  //未使用
        const val USED = "USED"  //已使用

    }


    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        initMagicIndicator()
        ids.forEach {
            fragments.add(CouponFragment.getInstance(it))
        }
        // A limit equal to the page count (3) keeps every tab's fragment alive. Switching tabs
        // therefore does not rebuild pages or reload their lists.
        vp_coupon.offscreenPageLimit = titles.size
        vp_coupon.adapter = ViewPagerAdapter(supportFragmentManager, fragments)

    }

    private fun initMagicIndicator() {
        mi_coupon.setBackgroundColor(Color.WHITE);
        val commonNavigator = CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the strip's width instead of letting them
        // scroll.
        commonNavigator.isAdjustMode = true;
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = titles.size


            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.normalColor = CommonUtils.getColor(R.color.cl_333333)
                colorTransitionPagerTitleView.selectedColor = CommonUtils.getColor(R.color.cl_FC8D40)
                colorTransitionPagerTitleView.text = titles[index]
                colorTransitionPagerTitleView.setOnClickListener {
                    vp_coupon.currentItem = index
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.lineHeight = 1f
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.setColors(CommonUtils.getColor(R.color.cl_FC8D40))
                return indicator
            }
        }

        mi_coupon.navigator = commonNavigator

        // Binding forwards the pager's scroll and selection events to the indicator, so the title
        // colours and underline track swipes. Title taps go the other way, through currentItem.
        ViewPagerHelper.bind(mi_coupon, vp_coupon)

    }

    override fun getCreateViewLayoutId(): Int = R.layout.activity_coupon
}
