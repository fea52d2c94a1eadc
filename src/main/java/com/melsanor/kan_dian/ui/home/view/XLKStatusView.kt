/*
 * Renders a course's status as a TextView label: setStatus maps a status code and a screen key
 * from the companion object to text, colours, background and an optional left icon, and
 * animController runs a spinning pie wedge drawn over that icon. Each per-status helper applies
 * default styling, lets the screen key override it, and only stores the icon in drawableLeft.
 * setStatus then attaches that icon as the left compound drawable, which animDraw reads for its
 * geometry. While startAnim is true, each onDraw reposts mRunnable, so the animation keeps itself
 * going.
 */
package com.melsanor.kan_dian.ui.home.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.melsanor.comm_core.helper.dp2px
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.comm_core.utils.DrawableUtils
import com.melsanor.kan_dian.R

class XLKStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TextView(context, attrs, defStyleAttr) {

    /**
     * Attached by setStatus as the left icon; a status outside 0 to 3, or null, runs no helper, so
     * the last stored icon, at first this one, is attached again.
     */
    private var drawableLeft: Drawable? = resources.getDrawable(R.mipmap.ic_xilieke_replay_left)
    /**
     * 设置状态
     */
    fun setStatus(fragmentType: String, status: Int?) {
        // Reset on every call so a zero width set by an earlier XILIEKE call does not carry over
        // to the next status.
        minWidth = dp2px(80f)
        visibility = View.VISIBLE
        // Going by the label each helper sets: 0 not started, 1 live, 2 replay, 3 over. Any other
        // value leaves the text and background as they were.
        when (status) {
            1 -> setStatusLive(this, fragmentType)
            2 -> setStatusNotLive(this, fragmentType)
            0 -> setStatusNotStart(this, fragmentType)
            3 -> setStatusOver(this, fragmentType)
        }
        setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null)
        invalidate()
    }

    /**
     *直播中
     */
    @SuppressLint("ResourceAsColor")
    private fun setStatusLive(view: XLKStatusView, fragmentType: String) {
        view.setTextColor(CommonUtils.getColor(R.color.white))
        view.drawableLeft = view.resources.getDrawable(R.mipmap.ic_xilieke_item_child_live_left)
        // Only XILIEKE_TODAY and XILIEKE get their own look; any other key, XULIANYING included,
        // takes the else background.
        when (fragmentType) {
            XILIEKE_TODAY -> {
                view.drawableLeft = view.resources.getDrawable(R.mipmap.ic_xilieke_today_live_left)
                view.setTextColor(CommonUtils.getColor(R.color.cl_FE9554))
                DrawableUtils.setRoundBg(view, 16, R.color.white)
            }
            XILIEKE -> {
                view.setTextColor(CommonUtils.getColor(R.color.white))
                view.minWidth = dp2px(0f)
                view.background = CommonUtils.getDrawable(R.drawable.shape_xilieke_state_living_bg)
                view.drawableLeft = null
            }
            else -> {
                view.background = CommonUtils.getDrawable(R.drawable.shape_xilieke_item_child_live)
            }
        }
        view.text = "直播中"
    }

    /**
     * 设置重播
     */
    private fun setStatusNotLive(view: XLKStatusView, fragmentType: String) {
        view.setTextColor(CommonUtils.getColor(R.color.cl_FC8D40))
        view.drawableLeft = view.resources.getDrawable(R.mipmap.ic_xilieke_item_child_replay_left)
        view.background = CommonUtils.getDrawable(R.drawable.shape_xilieke_item_child_replay)
        // There is no else branch here, so other keys keep the default replay colour, icon and
        // background set above.
        when (fragmentType) {
            XILIEKE -> {
                view.minWidth = dp2px(0f)
                view.background = CommonUtils.getDrawable(R.drawable.shape_xilieke_state_replay_bg)
                view.drawableLeft = null
            }
            XILIEKE_TODAY -> {
                view.setTextColor(CommonUtils.getColor(R.color.white))
                view.drawableLeft = view.resources.getDrawable(R.mipmap.ic_xilieke_replay_left)
                view.background = CommonUtils.getDrawable(R.drawable.shape_today_not_start)
            }
        }
        view.text = "有重播"
    }

    /**
     * 设置未开始
     */
    private fun setStatusNotStart(view: XLKStatusView, fragmentType: String) {
        view.setTextColor(CommonUtils.getColor(R.color.white))
        view.background = CommonUtils.getDrawable(R.drawable.shape_xilieke_item_child_not_start)
        view.drawableLeft = view.resources.getDrawable(R.mipmap.ic_untoday_left)
        when (fragmentType) {
            XILIEKE -> {
                view.setTextColor(CommonUtils.getColor(R.color.white))
                view.minWidth = dp2px(0f)
                view.background = CommonUtils.getDrawable(R.drawable.shape_xilieke_state_over_bg)
                view.drawableLeft = null
            }
            XILIEKE_TODAY -> {
                view.background = CommonUtils.getDrawable(R.drawable.shape_today_not_start)
                view.drawableLeft = view.resources.getDrawable(R.mipmap.ic_today_left)
            }
        }
        view.text = "未开始"
    }

    /**
     * 设置已结束
     */
    private fun setStatusOver(view: XLKStatusView, fragmentType: String) {
        view.setTextColor(CommonUtils.getColor(R.color.white))
        view.background = CommonUtils.getDrawable(R.drawable.shape_xilieke_item_child_not_start)
        view.drawableLeft = null
        when (fragmentType) {
            XILIEKE -> {
                view.setTextColor(CommonUtils.getColor(R.color.white))
                view.minWidth = dp2px(0f)
                view.background = CommonUtils.getDrawable(R.drawable.shape_xilieke_state_over_bg)
                view.drawableLeft = null
            }
            XILIEKE_TODAY -> {
                view.background = CommonUtils.getDrawable(R.drawable.shape_today_not_start)
                view.drawableLeft = null
            }
        }
        view.text = "已结束"
    }

    /**
     * Read by onDraw on every frame. times counts drawn frames and is not reset in this class, so
     * a restarted animation continues from its last angle.
     */
    var startAnim: Boolean = false
    var times = 0
    var mPaint = Paint()

    /**
     * 动画Controller
     */
    fun animController(startAnim: Boolean) {
        // Passing false stops the loop: onDraw then skips animDraw, so nothing reposts mRunnable.
        this.startAnim = startAnim
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (startAnim) {
            animDraw(canvas)
        }
    }

    fun animDraw(canvas: Canvas?) {
        // The wedge is sized and placed from the left compound drawable's intrinsic bounds.
        // Without one (status over, or XILIEKE) nothing is drawn until setStatus sets an icon.
        val drawable = compoundDrawables[0] ?: return

        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = 1f
        mPaint.color = Color.WHITE
        mPaint.isAntiAlias = true
        mPaint.isDither = true

        val paddingLeft = paddingLeft
        val right = paddingLeft + drawable.intrinsicWidth
        // Centres the box vertically using integer division. For example, height 60 and icon
        // height 20 give top 20 and bottom 40, spanning from paddingLeft across the icon width,
        // where TextView draws the left drawable.
        val top = height / 2 - drawable.intrinsicHeight / 2
        val bottom = top + drawable.intrinsicHeight

        // This FILL replaces the STROKE set above; with useCenter true, the arc is drawn as a
        // filled 90 degree pie slice.
        mPaint.style = Paint.Style.FILL
        // The start angle advances 5 degrees per frame: times 0 gives -45, times 9 gives 0, and
        // times 81 gives (405 - 45) % 360 = 0, so one full turn takes 72 frames.
        canvas?.drawArc(
            paddingLeft.toFloat(),
            top.toFloat(),
            right.toFloat(),
            bottom.toFloat(),
            ((times * 5 - 45) % 360).toFloat(),
            90f,
            true,
            mPaint
        )
        // Each drawn frame schedules the next invalidate 5 ms later through mRunnable, which only
        // invalidates and leaves the drawing to onDraw.
        times++
        postDelayed(mRunnable, 5L)
    }

    var mRunnable: Runnable = Runnable { invalidate() }

    /**
     * Screen keys passed in as fragmentType and compared in the helpers' when blocks; XULIANYING
     * matches no branch.
     */
    companion object {
        val XULIANYING = "XULIANYING"

        val XILIEKE = "XILIEKE"

        val XILIEKE_TODAY = "XILIEKE_TODAY"
    }
}
