/*
 * Holds one banner entry: its id, image URL, title, type and nested Exts.
 */
package com.melsanor.kan_dian.ui.home.bean

data class Banner(
    val exts: Exts,
    val id: String,
    val imgUrl: String,
    val title: String,
    val type: String
)
