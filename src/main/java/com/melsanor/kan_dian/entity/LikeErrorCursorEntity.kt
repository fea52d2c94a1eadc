/*
 * Three mutable string fields; questionNum is text, not a number.
 */
package com.melsanor.kan_dian.entity

data class LikeErrorCursorEntity(
    var name: String,
    var questionNum: String,
    var treeId: String
)
