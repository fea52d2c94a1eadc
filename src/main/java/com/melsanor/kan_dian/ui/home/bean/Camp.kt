/*
 * Holds one camp entry with a numeric campId; every other field, orderNum included, is a string.
 */
package com.melsanor.kan_dian.ui.home.bean

data class Camp(
    val campId: Int,
    val campName: String,
    val orderNum: String,
    val poster: String,
    val subTitle: String,
    val termId: String
)
