/*
 * Hosts four MyOrderFragment pages in a ViewPager under a tab strip, one page per order filter.
 * titles and ids are parallel lists: the title at index i labels tab i, and ids[i] is the type
 * passed to the fragment at page i. Tab, page and filter therefore stay matched only while both
 * lists keep the same order and length. initView builds the indicator first, then creates the
 * fragments and the pager adapter, and the binding keeps swipes and tab taps in step.
 */
package com.melsanor.kan_dian.ui.my

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.melsanor.comm_core.helper.dp2px
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.comm_core.weight.navigation.ViewPagerAdapter
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTActivity

import kotlinx.android.synthetic.main.activity_my_order_list.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class MyOrderListActivity:KTActivity(){
    var titles = listOf("全部", "已支付","待支付", "已过服务期")
    /**
     * Order type sent to each page. 0 goes with the all-orders tab, and the rest match the status
     * codes that MyOrderFragment labels (2 paid, 1 unpaid, 4 past service period).
     */
    var ids = listOf(0, 2,1, 4)
    var fragments: MutableList<Fragment> = mutableListOf()
    override fun initListener() {

    }

    override fun initView(inflateView: View, savedInstanceState: Bundle?) {
        initMagicIndicator()
        ids.forEach {
            fragments.add(MyOrderFragment.getInstance(it))
        }
        // With the offscreen limit equal to the page count, all four fragments stay alive, so
        // switching tabs does not tear down and rebuild their lists.
        vp_my_order.setOffscreenPageLimit(titles.size)
        vp_my_order.setAdapter(ViewPagerAdapter(supportFragmentManager,fragments))
    }

    private fun initMagicIndicator() {
        mi_my_order.setBackgroundColor(Color.WHITE)
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the titles across the full bar width instead of making the bar
        // scroll.
        commonNavigator.setAdjustMode(true)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.normalColor = CommonUtils.getColor(R.color.cl_333333)
                simplePagerTitleView.selectedColor = CommonUtils.getColor(R.color.cl_FC8D40)
                simplePagerTitleView.text = titles[index]
                // Tapping a title moves the pager, and the pager then moves the indicator through
                // the binding below.
                simplePagerTitleView.setOnClickListener{
                    vp_my_order.setCurrentItem(index)
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                indicator.lineHeight = dp2px(4f).toFloat()
                // MODE_EXACTLY draws the line at the fixed 20dp lineWidth, not at the title's
                // width: a 4dp-high line with 2dp rounded corners.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.roundRadius = dp2px(2f).toFloat()
                indicator.lineWidth = dp2px(20f).toFloat()
                indicator.setColors(CommonUtils.getColor(R.color.cl_FC8D40))
                return indicator
            }
        })
        mi_my_order.navigator =commonNavigator
        // Binding forwards the pager's scroll and selection events to the indicator; the navigator
        // is assigned first so the indicator has something to update.
        ViewPagerHelper.bind(mi_my_order, vp_my_order)
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.activity_my_order_list
    }
}
