/*
 * Groups sixteen read-only values, all strings except the Int learndays, so score-like fields such
 * as totalScore, ranking and accuracy are held as text.
 */
package com.melsanor.kan_dian.entity

data class QShareEntity(
    val accuracy: String,
    val avatar: String,
    val courseName: String,
    val day: String,
    val learnClass: String,
    val learndays: Int,
    val month: String,
    val name: String,
    val qecode: String,
    val totalScore: String,
    val paperScore: String,
    val ranking: String,
    val seriesName: String,
    val timelong: String,
    val tip: String,
    val title: String
)
