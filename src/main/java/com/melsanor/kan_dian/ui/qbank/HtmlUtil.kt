package com.melsanor.kan_dian.ui.qbank

/** Shapes question HTML for MyMathView. */
object HtmlUtil {

    /**
     * An option line ("A. <p>text</p>"): its paragraph tags are dropped so the label and the
     * option text stay on one line.
     */
    @JvmStatic
    fun getItem(text: String): String =
        text.replace(Regex("</?p(\\s[^>]*)?>", RegexOption.IGNORE_CASE), "").trim()
}
