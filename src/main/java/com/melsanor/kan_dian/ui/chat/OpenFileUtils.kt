package com.melsanor.kan_dian.ui.chat

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.ToastUtils
import java.io.File

/**
 * Opens a local file with another app, chosen by the user. The file is shared through the app's
 * FileProvider (authority "<package>.fileprovider").
 */
object OpenFileUtils {

    /** extension may carry its leading dot (".pdf"); an unknown one offers every app. */
    @JvmStatic
    fun openFileUserThirdApp(context: Context, path: String?, extension: String?) {
        val file = path?.let { File(it) }
        if (file == null || !file.isFile) {
            ToastUtils.showShort("文件不存在")
            return
        }
        val ext = (extension ?: file.extension).trimStart('.').lowercase()
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "*/*"
        try {
            val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            val view = Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, mime)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(
                Intent.createChooser(view, "选择打开方式").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showShort("没有可以打开该文件的应用")
        } catch (e: IllegalArgumentException) {
            ToastUtils.showShort("无法打开该文件")
        }
    }
}
