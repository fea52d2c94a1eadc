/*
 * A bottom sheet offers camera, album or cancel for a new avatar and reports the picked choice to
 * the onUpdataHead callback passed in.
 */
package com.melsanor.kan_dian.ui.my

import android.content.Context
import android.view.View
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.melsanor.kan_dian.R

class UpdataHeadDialog(context: Context, var block: UpdataHeadDialog.onUpdataHead) : BottomSheetDialog(context),View.OnClickListener {

    interface onUpdataHead{
        fun onTakePicture()
        fun onPhotoAlbum()
    }

    init {
        setContentView(R.layout.dialog_updata_head_layout)
        findViewById<TextView>(R.id.tv_take_pictures)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_photo_album)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_updata_cancel)!!.setOnClickListener(this)
    }

    /**
     * Every click closes the sheet first. The clicked view is then compared with the two choice
     * views, so the cancel view matches neither and only dismisses.
     */
    override fun onClick(v: View?) {
        dismiss()
        if(v == findViewById<TextView>(R.id.tv_take_pictures)){
            block.onTakePicture()
        }else if(v == findViewById<TextView>(R.id.tv_photo_album)){
            block.onPhotoAlbum()
        }

    }
}
