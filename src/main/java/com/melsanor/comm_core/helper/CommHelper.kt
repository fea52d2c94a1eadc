package com.melsanor.comm_core.helper

import android.util.Log
import android.view.View
import android.widget.ImageView
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.comm_core.utils.GlideUtils

// Plain forms of the helpers; the receiver forms are in ViewExt.kt.

fun setGone(vararg views: View?) = views.forEach { it?.visibility = View.GONE }

fun setVisible(vararg views: View?) = views.forEach { it?.visibility = View.VISIBLE }

fun dp2px(dp: Float): Int = CommonUtils.dip2px(dp)

fun hasNetWorkConection(): Boolean = CommonUtils.hasNetWorkConection()

fun loadImg(iv: ImageView, url: String?) = GlideUtils.loadImg(iv, url)

/** Rounded corners of [radius] px. */
fun loadCircleImg(iv: ImageView, url: String?, radius: Int) = GlideUtils.loadCircleImg(iv, url, radius)

fun loge(tag: String, msg: String) {
    Log.e(tag, msg)
}
