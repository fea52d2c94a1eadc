package com.melsanor.kan_dian.entity

/** One page of notices; hasMore 1 when another page follows. */
data class NoticeListEntity(
    var noticeList: List<Notice>? = null,
    var hasMore: Int = 0
)
