package com.melsanor.kan_dian.entity

/** A student of the address book; uid is the paging cursor, imAccount the chat id. */
data class Student(
    var uid: String? = null,
    var name: String? = null,
    var remark: String? = null,
    var avatar: String? = null,
    var imAccount: String? = null
)
