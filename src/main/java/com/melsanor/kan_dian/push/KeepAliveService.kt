/*
 * Keeps PushService running from a sticky background service. onCreate starts a thread that
 * sleeps, logs and starts PushService in a loop, and onDestroy interrupts that thread so the loop
 * ends.
 */
package com.melsanor.kan_dian.push

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.melsanor.comm_core.helper.loge

class KeepAliveService : Service() {
    private var keepAlive: Thread? = null

    override fun onCreate() {
        super.onCreate()
        // Runs every 5 seconds, starting PushService, until onDestroy interrupts it. Failures to
        // start are swallowed so the loop keeps going.
        keepAlive = Thread {
            while (true) {
                try { Thread.sleep(5 * 1000L) } catch (stopped: InterruptedException) { break }
                loge("KeepAliveService", "KeepAliveService--->睡醒了,开始请求")
                try {
                    val intent = Intent(this, PushService::class.java)
                    startService(intent)
                } catch (ignored: Exception) {
                }
            }
        }.apply { start() }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate this service after it is killed, which runs
        // onCreate and restarts the loop.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Binding is not offered; clients can only start this service.
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // If the thread is busy starting PushService when interrupted, the flag stays set, so its
        // next sleep throws at once and the loop still stops.
        keepAlive?.interrupt()
        stopSelf()
    }

}
