/*
 * An ImageView with a fixed back-to-live background that, when tapped, finishes any open
 * OrderActivity and then any GoodsDetailsActivity through ActivityUtils.
 */
package com.melsanor.kan_dian.ui.home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.blankj.utilcode.util.ActivityUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.ui.home.activity.GoodsDetailsActivity
import com.melsanor.kan_dian.ui.home.activity.OrderActivity

class BackLiveHomeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ImageView(context, attrs, defStyleAttr) {

    init {
        // The drawable is set as the background rather than the image source, so it is stretched
        // to the view's bounds.
        setBackgroundResource(R.mipmap.ic_back_live)
        // 点击关闭订单页和商品详情页
        setOnClickListener {
            ActivityUtils.finishActivity(OrderActivity::class.java)
            ActivityUtils.finishActivity(GoodsDetailsActivity::class.java)
        }
    }
}
