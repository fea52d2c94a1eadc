package com.melsanor.kan_dian.utils

import android.content.Context
import android.net.TrafficStats

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class NetSpeedUtils(var context: Context, var netSpeed: ((speed: Long) -> Unit)? = null) {

    // 最后总的接收字节，包含Mobile和wifi等
    private var lastTotalRxBytes: Long = getTotalRxBytes()

    /**
     * Emits right away, then once a second. lastTotalRxBytes starts at the total when this object
     * is made, so the first tick reports only what arrived since then.
     */
    private val mNetWorkSpeedObservable = Observable.interval(0, 1, TimeUnit.SECONDS)
        .map { interval ->
            val totalRxBytes = getTotalRxBytes()

            // The interval is one second, so the difference is KB/s. For example, 10240 then 10752
            // gives 512.
            val speed = totalRxBytes - lastTotalRxBytes
            lastTotalRxBytes = totalRxBytes
            speed //单位KB/S
        }

    /**
     * The callback runs on the main thread. The returned Disposable is the only way to stop the
     * polling.
     */
    fun start(): Disposable {
        return mNetWorkSpeedObservable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ speed ->
                netSpeed?.invoke(speed)
            }, { throwable -> })
    }

    /**
     * 接收的总字节数
     */
    private fun getTotalRxBytes(): Long {
        // Returns 0 when per-UID stats are unsupported. Otherwise it returns device-wide bytes in
        // whole KB, for example 5000000 / 1024 = 4882.
        return if (TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED.toLong()) 0 else TrafficStats.getTotalRxBytes() / 1024
        //转为KB
    }

    companion object {
        const val Tag = "NetSpeedUtils"
    }
}
