/*
 * Wraps one NoticeInfo, which may be null and can be replaced.
 */
package com.melsanor.kan_dian.entity

data class NoticeDetailsEntity(
    var noticeInfo: NoticeInfo?
)
