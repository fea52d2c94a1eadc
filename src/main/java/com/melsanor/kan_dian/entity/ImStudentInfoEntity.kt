/*
 * Holds one record's fields; only isForbid and remark can change after construction.
 */
package com.melsanor.kan_dian.entity

data class ImStudentInfoEntity(
    val avatar: String,
    val entId: String,
    val imAccount: String,
    var isForbid: Int,
    val name: String,
    var remark: String,
    val seriesList: List<Series>,
    val uid: String
)
