/*
 * A two-tab rank switcher. Tapping the current or the total tab enlarges and bolds that tab's
 * label, shows its indicator view, hides the other tab's indicator, and reports 0 or 1 through
 * onChange.
 */
package com.melsanor.kan_dian.ui.home.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.melsanor.kan_dian.R
import kotlinx.android.synthetic.main.item_ranking_table.view.*

class RankTableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {


    var onChange: ((Int) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.item_ranking_table, this)
        // Both handlers set every style, so the most recent tap decides how the tabs look.
        this.rl_current_rank.setOnClickListener {
            tv_current.typeface = Typeface.DEFAULT_BOLD
            tv_current.textSize = 18f
            tv_total.textSize = 15f
            tv_total.typeface = Typeface.DEFAULT
            v_1.visibility = visibility
            v_2.visibility = View.GONE
            onChange?.invoke(0)
        }
        this.rl_total_rank.setOnClickListener {
            tv_current.textSize = 15f
            tv_total.textSize = 18f
            tv_current.typeface = Typeface.DEFAULT
            tv_total.typeface = Typeface.DEFAULT_BOLD
            v_2.visibility = visibility
            v_1.visibility = View.GONE
            onChange?.invoke(1)
        }
    }

    // This is the same as assigning onChange, and a later call replaces the earlier listener.
    fun changeTable(listener: (Int) -> Unit) {
        onChange = listener
    }
}
