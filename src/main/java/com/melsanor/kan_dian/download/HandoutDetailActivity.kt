/*
 * show() starts the screen with the path and name as extras. initView chooses how to display the
 * file from whether it exists and from its extension, and adds the resulting views to the
 * LinearLayout inside the ScrollView. PDF pages are drawn as bitmaps at screen width. A PDF that
 * fails to render, and any unknown kind, falls back to showOpenWith. initListener keeps the
 * highest scroll percent in maxProgress, and onPause stores it through SPHelper.saveProgress under
 * the file's path.
 */
package com.melsanor.kan_dian.download

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.melsanor.comm_core.weight.commtitle.CommTitleView
import com.melsanor.comm_core.weight.commtitle.OnTitleLeftListener
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.ui.chat.OpenFileUtils
import java.io.File

/**
 * Shows a downloaded handout: PDF pages, an image or a text file, one under the other in a
 * scrolling page; other kinds can be opened with another app. How far the page was scrolled is
 * kept as the file's reading progress ("观看至N%" in the handout list).
 */
class HandoutDetailActivity : KTActivity() {

    companion object {
        private const val FILE_PATH = "filePath"
        private const val FILE_NAME = "fileName"

        @JvmStatic
        fun show(context: Context, filePath: String?, fileName: String?) {
            context.startActivity(Intent(context, HandoutDetailActivity::class.java).apply {
                putExtra(FILE_PATH, filePath)
                putExtra(FILE_NAME, fileName)
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK; without it, startActivity throws.
                if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    private var filePath = ""
    /**
     * Only ever grows, so scrolling back up does not lower it. It starts at 0 on each visit, and
     * saveProgress replaces the stored value, so what gets saved is this visit's maximum.
     */
    private var maxProgress = 0

    override fun getCreateViewLayoutId(): Int = R.layout.activity_handout_detail

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        filePath = intent.getStringExtra(FILE_PATH) ?: ""
        // When the name extra is missing, the last segment of the path is used. An empty path
        // gives an empty title.
        val fileName = intent.getStringExtra(FILE_NAME) ?: File(filePath).name
        findViewById<CommTitleView>(R.id.commtitle)!!.setTitle(fileName)
        val content = findViewById<LinearLayout>(R.id.ll_handout_content)!!
        val file = File(filePath)
        when {
            // isFile is false for a missing path, a directory or an empty path. All of these get
            // the message and nothing else.
            !file.isFile -> content.addView(message("文件不存在"))
            // The case is ignored, so "Notes.PDF" is rendered as a PDF too.
            file.extension.equals("pdf", true) -> showPdf(file, content)
            // decodeFile returns null for data it cannot decode, and that null leads to the
            // "cannot display" message instead of an empty image.
            file.extension.lowercase() in listOf("jpg", "jpeg", "png", "gif", "webp", "bmp") ->
                BitmapFactory.decodeFile(file.path)?.let { content.addView(page(it)) }
                    ?: content.addView(message("图片无法显示"))
            file.extension.lowercase() in listOf("txt", "log", "csv", "json", "xml", "html", "md") ->
                content.addView(TextView(this).apply {
                    // Reads the whole file into memory as UTF-8, Kotlin's default charset.
                    text = file.readText()
                    setTextColor(Color.parseColor("#333333"))
                    setPadding(24, 24, 24, 24)
                })
            else -> showOpenWith(file, content)
        }
    }

    private fun showPdf(file: File, content: LinearLayout) {
        try {
            // use closes the renderer even when a page throws partway through.
            PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)).use { renderer ->
                val width = resources.displayMetrics.widthPixels
                for (i in 0 until renderer.pageCount) {
                    // PdfRenderer allows only one open page at a time, so each page is closed
                    // through use before the next one opens.
                    renderer.openPage(i).use { pdfPage ->
                        val height = width * pdfPage.height / pdfPage.width
                        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        // Where a PDF draws no background, the page would stay transparent.
                        // Filling it with white first makes it look like paper.
                        bitmap.eraseColor(Color.WHITE)
                        pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        content.addView(page(bitmap))
                    }
                }
            }
        } catch (e: Exception) {
            // Clears the pages that were added before the failure, so the fallback message does
            // not appear under half a document.
            content.removeAllViews()
            showOpenWith(file, content)
        }
    }

    private fun showOpenWith(file: File, content: LinearLayout) {
        content.addView(message("暂不支持预览该文件"))
        content.addView(Button(this).apply {
            text = "用其他应用打开"
            // Passes file.extension without the dot, for example "docx".
            setOnClickListener { OpenFileUtils.openFileUserThirdApp(this@HandoutDetailActivity, file.path, file.extension) }
        })
    }

    private fun page(bitmap: Bitmap) = ImageView(this).apply {
        // Together with full width and WRAP_CONTENT height, this lets the ImageView's height
        // follow the bitmap's aspect ratio.
        adjustViewBounds = true
        setImageBitmap(bitmap)
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun message(text: String) = TextView(this).apply {
        this.text = text
        setTextColor(Color.parseColor("#666666"))
        setPadding(24, 48, 24, 24)
    }

    override fun initListener() {
        findViewById<CommTitleView>(R.id.commtitle)!!.setOnTitleBarListener(object : OnTitleLeftListener() {
            override fun onLeftClick(v: View?) {
                finish()
            }
        })
        val scroll = findViewById<ScrollView>(R.id.sv_handout)!!
        // Fires on every scroll change. maxOf keeps the deepest point reached.
        scroll.viewTreeObserver.addOnScrollChangedListener { maxProgress = maxOf(maxProgress, readPercent(scroll)) }
        // Runs after layout, so content that fits without scrolling still records its share. A
        // short text file records 100.
        scroll.post { maxProgress = maxOf(maxProgress, readPercent(scroll)) }
    }

    /** The share of the content above the bottom edge of the page, in percent. */
    private fun readPercent(scroll: ScrollView): Int {
        val contentHeight = scroll.getChildAt(0)?.height ?: 0
        // Returns 0 while the content has no height, for example before layout. This also avoids
        // dividing by zero.
        if (contentHeight <= 0) return 0
        // For example, scrollY 600, height 1200 and content 3600 give 1800*100/3600 = 50. Long
        // arithmetic keeps the product from overflowing, and coerceIn caps the result at 100.
        return ((scroll.scrollY + scroll.height) * 100L / contentHeight).toInt().coerceIn(0, 100)
    }

    override fun onPause() {
        super.onPause()
        // Saves nothing for a missing file. The value is stored as text such as "50%", which the
        // handout list shows as it is.
        if (filePath.isNotEmpty() && File(filePath).isFile) {
            SPHelper.saveProgress(filePath, "$maxProgress%")
        }
    }
}
