package com.melsanor.kan_dian.push

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.melsanor.comm_core.helper.loge

class KeepAliveService : Service() {

    override fun onCreate() {
        super.onCreate()
        // Runs forever, every 5 seconds, starting PushService; nothing stops it, even after
        // onDestroy. Failures to start are swallowed so the loop keeps going.
        Thread {
            while (true) {
                Thread.sleep(5 * 1000L)
                loge("KeepAliveService", "KeepAliveService--->睡醒了,开始请求")
                try {
                    val intent = Intent(this, PushService::class.java)
                    startService(intent)
                } catch (ignored: Exception) {
                }
            }
        }.start()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        stopSelf()
    }

}
