/*
 * Follows the app's start screen by screen. The launcher activity is built and given three seconds
 * of wall time, then the activity it started is built the same way, until one starts nothing. That
 * last activity, and any dialog still showing, are printed as texts and drawn into one PNG, with
 * the dialog centred over a dimmed screen.
 */
package com.melsanor.kan_dian

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (README): starts the stand-in server, then the app as Android does (the
 * Application, then the manifest's launcher activity, then each activity it starts), lets it
 * settle, prints the resumed activity with its visible texts and writes target/start-screen.png.
 * Not a test (no *Test name): `mvn -B test-compile exec:exec@start` runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        println("stand-in server: " + TestServer.server.baseUrl())
        val app: Application = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            // Waits on the wall clock rather than a condition, so every screen in the chain gets
            // the same three seconds.
            val settle = System.currentTimeMillis() + 3000
            idleUntil { System.currentTimeMillis() > settle }
            // nextStartedActivity is null once an activity starts nothing; that ends the loop and
            // keeps that activity.
            intent = shadowOf(activity).nextStartedActivity ?: break
        }
        println("resumed: " + activity.javaClass.name)
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        val roots = listOfNotNull(activity.window.decorView, dialog?.window?.decorView)
        roots.forEach { texts(it).forEach { t -> println("  " + t) } }

        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        dialog?.window?.decorView?.let {
            canvas.drawColor(Color.argb(0x66, 0, 0, 0))
            // Centres the dialog: a 1000 px wide screen and a 600 px wide dialog shift it right by
            // (1000 - 600) / 2 = 200 px.
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
        }
        val png = File("target/start-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: " + png.absolutePath)
    }

    /**
     * Unlike QbankSupport.texts, this skips hidden subtrees as a whole and drops blank texts.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
