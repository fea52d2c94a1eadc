/*
 * Read-only notice record; updateTime is a Long, other fields are strings.
 */
package com.melsanor.kan_dian.entity

data class Notice(
    val content: String,
    val miniPath: String,
    val noticeId: String,
    val poster: String,
    val title: String,
    val updateTime: Long
)
