package com.melsanor.kan_dian.ui.chat

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView

import com.melsanor.kan_dian.R
import com.tencent.qcloud.tim.uikit.component.video.CameraActivity
import com.tencent.qcloud.tim.uikit.component.video.CaptureLayout
import com.tencent.qcloud.tim.uikit.component.video.JCameraView

/**
 * Camera screen whose extra right-hand button closes it with RESULT_OK and no data intent.
 */
class ImPhotoCameraActivity : CameraActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val jCameraView = findViewById<JCameraView>(R.id.jcameraview)
        // Reaches private kit fields by name ("mCaptureLayout", then "iv_custom_right"). If either
        // is renamed, getDeclaredField throws and the screen fails in onCreate. This must run
        // after super.onCreate, which creates the view.
        val mCaptureLayoutFiled = jCameraView.javaClass.getDeclaredField("mCaptureLayout")
        mCaptureLayoutFiled.isAccessible = true
        val mCaptureLayout = mCaptureLayoutFiled.get(jCameraView) as CaptureLayout
        val iv_custom_rightField = mCaptureLayout.javaClass.getDeclaredField("iv_custom_right")
        iv_custom_rightField.isAccessible = true
        val iv_custom_rightFieldValue = iv_custom_rightField.get(mCaptureLayout) as ImageView
        iv_custom_rightFieldValue.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()

        }
    }

}
