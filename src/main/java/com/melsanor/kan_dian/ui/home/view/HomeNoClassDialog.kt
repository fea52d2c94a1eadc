/*
 * Shows a centered, dimmed dialog from dialog_home_noclass with the bitmap decoded from the
 * erweima.jpg asset. It has one button that saves the image to the gallery, one that copies
 * R.string.chat_number to the clipboard, and an iv_close image that dismisses it. The bitmap is
 * decoded once in onActivityCreated and captured by the save handler, which reports success or
 * failure with a toast.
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
 *  暂无直播dialog
 */
class HomeNoClassDialog : BaseDialogHelper() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_home_noclass
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setGravity(Gravity.CENTER)
        setDimEnabled(true)
        setCanceledBack(false)
        // Null when the asset cannot be opened or decoded; the image view is then left empty and
        // saving reports failure.
        val bitmap = getImageFromAssetsFile("erweima.jpg")
        view!!.findViewById<ImageView>(R.id.iv_erweima).setImageBitmap(bitmap)
        view!!.findViewById<TextView>(R.id.tv_save).setOnClickListener {
            // The null check short-circuits, so saveImageToGallery only ever receives a decoded
            // bitmap.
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
        view!!.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // Dismisses this dialog; unlike HomeClassOverDialog, no setCanceledOnTouchOutside call
            // is made here.
            this.dismiss()
        }

    }

    /**
     * Opens the named asset and decodes it; an IOException is logged and yields null.
     */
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
     * Saves a quality-100 JPEG under a melsanor folder on external storage, then registers it with
     * the media store and requests a scan. Returns false when the file cannot be written.
     */
    private fun saveImageToGallery(bmp: Bitmap): Boolean {
        // 保存路径
        val fileDir = File(Environment.getExternalStorageDirectory(), "melsanor")
        // The mkdir result is ignored; if the folder is still missing, the FileOutputStream below
        // throws FileNotFoundException and false is returned.
        if (!fileDir.exists()) {
            fileDir.mkdir()
        }
        // 保存文件名
        val filename = System.currentTimeMillis().toString() + ".jpg"
        // The file name is the current millisecond count plus .jpg, so saves within the same
        // millisecond share one file.
        val file = File(fileDir, filename)
        try {
            val fos = FileOutputStream(file)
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
            // A media-store failure here is only logged and does not change the true result, since
            // the JPEG is already on disk.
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
