package com.melsanor.comm_core.helper

import android.view.View
import android.widget.ImageView
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.comm_core.utils.GlideUtils

// Receiver forms of the view helpers. The plain forms (setGone(view), dp2px(4f), loadImg(iv, url)
// ...) are in CommHelper.kt: in one file they would clash on the JVM.

fun View.setGone() {
    visibility = View.GONE
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setInVisible() {
    visibility = View.INVISIBLE
}

fun Float.dp2px(): Int = CommonUtils.dip2px(this)

fun ImageView.loadImg(url: String?) = GlideUtils.loadImg(this, url)

/** Rounded corners of [radius] px. */
fun ImageView.loadCircleImg(url: String, radius: Int) = GlideUtils.loadCircleImg(this, url, radius)
