package com.melsanor.kan_dian.ui.live

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import kotlin.math.abs

/**
 * The small video window over the courseware (rl_video in view_video_play). A finger drags it
 * about inside its parent; VideoPlayView moves it with setLayout(x, y) after the screen turns.
 */
class DragVideoLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false

    /**
     * Puts the window's top-left corner at (x, y) px once the new layout is done, kept inside the
     * parent. Number, since VideoPlayView passes a Float or the Int of dp2px.
     */
    fun setLayout(x: Number, y: Number) {
        post { moveTo(x.toFloat(), y.toFloat()) }
    }

    private fun moveTo(x: Float, y: Float) {
        val p = parent as? View
        this.x = if (p == null || p.width <= width) x else x.coerceIn(0f, (p.width - width).toFloat())
        this.y = if (p == null || p.height <= height) y else y.coerceIn(0f, (p.height - height).toFloat())
    }

    // Taps still reach the children (the switch button, the player controls); a move past the
    // touch slop is taken over as a drag.
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.rawX
                lastY = ev.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE ->
                if (abs(ev.rawX - lastX) > touchSlop || abs(ev.rawY - lastY) > touchSlop) dragging = true
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.rawX
                lastY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                moveTo(x + ev.rawX - lastX, y + ev.rawY - lastY)
                lastX = ev.rawX
                lastY = ev.rawY
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return true
    }
}
