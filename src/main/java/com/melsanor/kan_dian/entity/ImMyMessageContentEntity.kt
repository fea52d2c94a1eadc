package com.melsanor.kan_dian.entity

/** The payload of the auto-answer custom message: a text and the questions offered. */
data class ImMyMessageContentEntity(
    var content: String? = null,
    var faqList: List<String>? = null
)
