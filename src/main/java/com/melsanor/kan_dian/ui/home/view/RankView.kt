/*
 * A TextView that shows a rank. Ranks "1" to "3" appear as a badge image background with no text,
 * and any other string appears as plain text on white.
 */
package com.melsanor.kan_dian.ui.home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.kan_dian.R

class RankView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {


    fun setRankNum(num: String) {

        // The background and text are reset first, so a reused view drops any earlier badge or
        // number.
        background = CommonUtils.getDrawable(R.color.white)
        text = ""
        when (num) {
            "1" -> {
                background = CommonUtils.getDrawable(R.mipmap.ic_rank_num1)
            }
            "2" -> {
                background = CommonUtils.getDrawable(R.mipmap.ic_rank_num2)
            }
            "3" -> {
                background = CommonUtils.getDrawable(R.mipmap.ic_rank_num3)
            }
            else -> {
                text = num
            }
        }
    }
}
