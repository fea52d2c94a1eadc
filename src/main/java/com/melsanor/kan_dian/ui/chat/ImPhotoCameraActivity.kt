/*
 * Reuses the UI kit camera screen and makes its custom right button close the screen with
 * RESULT_OK. After super.onCreate builds the layout, reflection reads JCameraView's private
 * mCaptureLayout, then that layout's iv_custom_right ImageView. The button's click listener is
 * then replaced. No data intent is set, so the caller receives only the result code.
 */
package com.melsanor.kan_dian.ui.chat

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView

import com.melsanor.kan_dian.R
import com.tencent.qcloud.tim.uikit.component.video.CameraActivity
import com.tencent.qcloud.tim.uikit.component.video.CaptureLayout
import com.tencent.qcloud.tim.uikit.component.video.JCameraView

class ImPhotoCameraActivity : CameraActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must follow super.onCreate, because this method sets no content view itself.
        val jCameraView = findViewById<JCameraView>(R.id.jcameraview)
        // getDeclaredField looks only at the runtime class's own fields; if the name is not found
        // it throws NoSuchFieldException.
        val captureLayoutField = jCameraView.javaClass.getDeclaredField("mCaptureLayout")
        captureLayoutField.isAccessible = true
        val mCaptureLayout = captureLayoutField.get(jCameraView) as CaptureLayout
        val customRightField = mCaptureLayout.javaClass.getDeclaredField("iv_custom_right")
        customRightField.isAccessible = true
        val customRightButton = customRightField.get(mCaptureLayout) as ImageView
        // setOnClickListener replaces any listener already set on this button.
        customRightButton.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()

        }
    }

}
