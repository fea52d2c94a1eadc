/*
 * Carries a source string and a title together as one value.
 */
package com.melsanor.kan_dian.entity

data class UpHeadEntity(
    val src: String,
    val title: String
)
