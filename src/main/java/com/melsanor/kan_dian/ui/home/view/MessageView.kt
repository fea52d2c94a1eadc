/*
 * A RelativeLayout holding a message icon and a count badge from view_message. setMessageCount
 * switches the icon and badge colours between a dark and a light style, then shows or hides the
 * badge by the count, while readMsg hides the badge.
 */
package com.melsanor.kan_dian.ui.home.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.kan_dian.R

/**
 *  我的消息view
 */
class MessageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_message, this)
    }

    fun setMessageCount(count: String?, isDark: Boolean = true) {
        if (isDark){
            findViewById<ImageView>(R.id.iv_message).setImageResource(R.mipmap.ic_message_dark)
            findViewById<TextView>(R.id.tv_msg_count).setBackgroundResource(R.drawable.message_dot)
            findViewById<TextView>(R.id.tv_msg_count).setTextColor(Color.WHITE)
        }else{
            findViewById<TextView>(R.id.tv_msg_count).setBackgroundResource(R.drawable.message_dot_ffffff)
            findViewById<TextView>(R.id.tv_msg_count).setTextColor(CommonUtils.getColor(R.color.cl_FF684D))
            findViewById<ImageView>(R.id.iv_message).setImageResource(R.mipmap.ic_message_light)
        }
        findViewById<TextView>(R.id.tv_msg_count).run {
            // Only the exact string "0" hides the badge; null, empty or "00" leave it visible.
            visibility = if (count == "0") View.GONE else View.VISIBLE
            text = count
        }
    }

    fun readMsg(){
        // Only visibility changes, so the next setMessageCount call decides again whether the
        // badge shows.
        findViewById<TextView>(R.id.tv_msg_count).setGone()
    }
}
