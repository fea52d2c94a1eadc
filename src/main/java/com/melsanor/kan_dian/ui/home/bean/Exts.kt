/*
 * Holds a banner's extra fields; only href is var, so only it can be reassigned after
 * construction.
 */
package com.melsanor.kan_dian.ui.home.bean

data class Exts(
    val page: String,
    val params: String,
    var href: String

)
