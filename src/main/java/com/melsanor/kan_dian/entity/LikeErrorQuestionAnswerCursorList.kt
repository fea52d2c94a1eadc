/*
 * Read-only paper data: every field except paperTitle and questionList is an Int.
 */
package com.melsanor.kan_dian.entity

data class LikeErrorQuestionAnswerCursorList(
    val allScore: Int,
    val canRepeat: Int,
    val canViewAnswer: Int,
    val duration: Int,
    val finishNum: Int,
    val isAttend: Int,
    val leftTime: Int,
    val paperTitle: String,
    val questionList: List<Question>,
    val totalNum: Int
)
