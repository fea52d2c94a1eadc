/*
 * Shows a centered, undimmed dialog that displays the bitmap decoded from the erweima.jpg asset
 * and lets the user save it or copy R.string.chat_number to the clipboard. onActivityCreated
 * decodes the bitmap once and shares it between two save buttons with identical handlers.
 * saveImageToGallery writes the bitmap as a JPEG to external storage, registers it with the media
 * store and broadcasts a scan request.
 */
package com.melsanor.kan_dian.ui.home.view

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.melsanor.comm_core.helper.BaseDialogHelper
import com.melsanor.kan_dian.R
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 *  下课dialog
 */
class HomeClassOverDialog : BaseDialogHelper() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_home_classover
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setGravity(Gravity.CENTER)
        setDimEnabled(false)
        setCanceledBack(false)
        setCanceledOnTouchOutside(false)
        // Decoded once here and captured by both save listeners; it is null when the asset cannot
        // be opened or decoded, which leaves the image view empty.
        val bitmap = getImageFromAssetsFile("erweima.jpg")
        view!!.findViewById<ImageView>(R.id.iv_erweima).setImageBitmap(bitmap)
        view!!.findViewById<TextView>(R.id.tv_save).setOnClickListener {
            // && short-circuits, so a null bitmap never reaches saveImageToGallery, and both a
            // missing image and a failed write show the failure toast.
            if (bitmap != null && saveImageToGallery(bitmap)) {
                ToastUtils.showShort("保存成功")
            } else {
                ToastUtils.showShort("保存失败")
            }
        }
        // A second button with exactly the same save behaviour as tv_save.
        view!!.findViewById<TextView>(R.id.tv_button_save).setOnClickListener {
            if (bitmap != null && saveImageToGallery(bitmap)) {
                ToastUtils.showShort("保存成功")
            } else {
                ToastUtils.showShort("保存失败")
            }
        }
        view!!.findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            val cmb = Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.text = getText(R.string.chat_number)
            ToastUtils.showShort("复制成功")
        }
    }

    private fun getImageFromAssetsFile(fileName: String): Bitmap? {
        val assetManager = resources.assets
        var image: Bitmap? = null
        try {
            val inputStream = assetManager.open(fileName)
            image = BitmapFactory.decodeStream(inputStream)
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return image
    }

    /**
     * Writes a quality-100 JPEG into a melsanor folder on external storage, then adds it to the
     * media store and asks for a media scan. Returns false when the file cannot be written.
     */
    private fun saveImageToGallery(bmp: Bitmap): Boolean {
        // 保存路径
        val fileDir = File(Environment.getExternalStorageDirectory(), "melsanor")
        // The result of mkdir is ignored and it creates only this last folder; if the folder is
        // still missing, opening the stream below throws FileNotFoundException and the method
        // returns false.
        if (!fileDir.exists()) {
            fileDir.mkdir()
        }
        // 保存文件名
        val filename = System.currentTimeMillis().toString() + ".jpg"
        // Names come from the current time in milliseconds, so two saves in the same millisecond
        // would target the same file.
        val file = File(fileDir, filename)
        try {
            val fos = FileOutputStream(file)
            // Quality 100 is the top of the 0 to 100 JPEG scale.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return false
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
        // 其次把文件插入到系统图库
        try {
            // Only FileNotFoundException is caught here, and a failure is just logged; the method
            // still returns true because the file itself was already written.
            MediaStore.Images.Media.insertImage(Utils.getApp().contentResolver, file.absolutePath, filename, null)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        // 发送广播通知更新相册
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(file.path)))
        Utils.getApp().sendBroadcast(intent)
        return true
     }
}
