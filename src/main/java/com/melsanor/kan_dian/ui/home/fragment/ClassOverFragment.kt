/*
 * Shows a consultant's account text and QR image fetched for the term in TERMID, and lets the user
 * copy that text or save the QR image. The layout comes from getCreateViewLayoutId, and the copy
 * button is wired in initView. The network request runs in initDataAfterView. Its success callback
 * fills the views and only then attaches both save buttons. Those buttons turn the ImageView's
 * drawing cache into a bitmap and pass it to saveImageToGallery.
 */
package com.melsanor.kan_dian.ui.home.fragment

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.utils.GlideUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTFragment
import com.melsanor.kan_dian.ui.home.bean.TeacherInfoBean

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class ClassOverFragment : KTFragment() {

    override fun getCreateViewLayoutId(): Int {
        return R.layout.fragment_home_classover_layout
    }

    /**
     * The copy listener reads tv_wx_account when it is clicked, so it copies whatever the success
     * callback has set by then, or the layout's initial text if no response has arrived.
     */
    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            val clipboard = Utils.getApp()
                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.text = requireView().findViewById<TextView>(R.id.tv_wx_account).text
            ToastUtils.showShort("复制成功")
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into a "melsanor" folder at the external storage
     * root, then registers it with MediaStore. The file is named by the current time in
     * milliseconds, so a clock value of 123 gives "123.jpg".
     */
    private fun saveImageToGallery(bmp: Bitmap): Boolean {
        // 首先保存图片
        val appDir = File(Environment.getExternalStorageDirectory(), "melsanor")
        // The result of mkdir is ignored. If the folder cannot be created, FileOutputStream throws
        // FileNotFoundException and the method returns false.
        if (!appDir.exists()) {
            appDir.mkdir()
        }
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        val file = File(appDir, fileName)
        // A failed write is logged and reported as false; the gallery insert and scan are skipped.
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
        // A failed MediaStore insert is only logged. The method still returns true because the
        // JPEG file was already written.
        try {
            MediaStore.Images.Media.insertImage(
                Utils.getApp().getContentResolver(),
                file.absolutePath,
                fileName,
                null
            )
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        // Asks the media scanner to index the file under "melsanor" so galleries show it.
        Utils.getApp().sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(File(file.path))
            )
        )
        // True here means the file write succeeded, whatever the insert did.
        return true
    }

    override fun initListener() {

    }

    /**
     * Save listeners are attached only inside onSuccess, so until the teacher-info response
     * arrives the save buttons have no handler from this class. The request is tied to
     * lifecycleSubject.
     */
    override fun initDataAfterView() {
        super.initDataAfterView()
        requestModel.getTeacherInfo(TERMID, lifecycleSubject, object : SuccessCallbacks<TeacherInfoBean>() {
            override fun onSuccess(data: TeacherInfoBean?) {
                // If data or consultant is null, the text becomes null and Glide receives a null
                // URL.
                requireView().findViewById<TextView>(R.id.tv_wx_account).text = data?.consultant?.wx_account
                GlideUtils.loadNormalImg(requireView().findViewById<ImageView>(R.id.iv_erweima), data?.consultant?.qrcode_img_url)
                requireView().findViewById<TextView>(R.id.tv_save).setOnClickListener {
                    // Enabling the drawing cache makes drawingCache render the ImageView's current
                    // content into a bitmap. Disabling it again afterwards releases that cached
                    // bitmap.
                    requireView().findViewById<ImageView>(R.id.iv_erweima).isDrawingCacheEnabled = true
                    val bitmap = requireView().findViewById<ImageView>(R.id.iv_erweima).drawingCache
                    // A null bitmap short-circuits the save and shows the failure toast.
                    if (bitmap != null && saveImageToGallery(bitmap)){
                        ToastUtils.showShort("保存成功")
                    } else {
                        ToastUtils.showShort("保存失败")
                    }
                    requireView().findViewById<ImageView>(R.id.iv_erweima).isDrawingCacheEnabled = false
                }
                // Same save sequence as tv_save, bound to a second button.
                requireView().findViewById<TextView>(R.id.tv_button_save).setOnClickListener {
                    requireView().findViewById<ImageView>(R.id.iv_erweima).isDrawingCacheEnabled = true
                    val bitmap = requireView().findViewById<ImageView>(R.id.iv_erweima).drawingCache
                    if (bitmap != null && saveImageToGallery(bitmap)){
                        ToastUtils.showShort("保存成功")
                    } else {
                        ToastUtils.showShort("保存失败")
                    }
                    requireView().findViewById<ImageView>(R.id.iv_erweima).isDrawingCacheEnabled = false
                }
            }
        })
    }

    companion object {
        /**
         * This is a mutable companion value shared by every instance. Whatever it holds when
         * initDataAfterView runs is the term that gets requested.
         */
        var TERMID = "4"
    }
}
