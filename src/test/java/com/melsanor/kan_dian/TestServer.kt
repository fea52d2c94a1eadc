package com.melsanor.kan_dian

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * The stand-in backend for the tests: one per test JVM on a free loopback port, which the app
 * reaches through DevelopHelper's `kandian.baseUrl` setting.
 */
object TestServer {
    val server: StubServer = StubServer.start(0).also {
        System.setProperty("kandian.baseUrl", it.baseUrl())
    }
}

/**
 * Runs the main looper until [done] holds: requests and Rx timers finish on real threads and
 * post their results to it. Fails after [seconds].
 */
fun idleUntil(seconds: Long = 10, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}
