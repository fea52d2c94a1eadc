/*
 * A SwipeRefreshLayout that checks connectivity before it runs a caller-set refresh callback, and
 * that leaves mostly horizontal drags to its children. setRefreshListener stores the callback and
 * whether to check the network, and the listener set in init reads both on each pull.
 * onInterceptTouchEvent records the down point. Once a move is clearly sideways, it stops
 * intercepting until the next down, up or cancel.
 */
package com.melsanor.kan_dian.ui.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ToastUtils
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.kan_dian.R

class MySwipeRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {
    //第一个点的x,y
    private var startX: Float = 0.toFloat()
    private var startY: Float = 0.toFloat()

    //拦截的距离
    private val mTouchSlop: Int = ViewConfiguration.get(getContext()).scaledTouchSlop

    //viewpager是否在拖拽
    private var mIsVpDragger: Boolean = false

    //设置刷新事件
    private var refreshCallback: (() -> Unit)? = null

    //是否进行网络请求拦截
    private var interceptNet = true

    init {
        this.setOnRefreshListener {
            // The refresh runs when the device is online or when the check is turned off.
            // Otherwise the spinner stops at once and a no-network toast is shown.
            if (CommonUtils.hasNetWorkConection() || !interceptNet) {
                // With no callback set, the spinner is stopped and a toast is shown instead of
                // leaving it spinning.
                refreshCallback?.invoke() ?: run {
                    isRefreshing = false
                    ToastUtils.showShort(R.string.isInitialized)
                }
            } else {
                isRefreshing = false
                ToastUtils.showShort(R.string.str_no_net_prompts)
            }
        }
    }

    /**
     * @param refresh 刷新时回调
     * @param net     刷新时是否进行网络验证
     */
    fun setRefreshListener(refresh: () -> Unit, net: Boolean = true) {
        refreshCallback = refresh
        interceptNet = net
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                //获取第一个点的x，y
                startY = ev.y
                startX = ev.x
                mIsVpDragger = false
            }

            MotionEvent.ACTION_MOVE -> {
                // Once a gesture is flagged as sideways, every later move passes to the children
                // without being measured again.
                if (mIsVpDragger) {
                    return false
                }

                val endY = ev.y
                val endX = ev.x
                val distanceX = Math.abs(endX - startX)
                val distanceY = Math.abs(endY - startY)
                //x轴偏移量大于Y轴
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragger = true
                    return false
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                mIsVpDragger = false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
