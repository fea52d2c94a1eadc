/*
 * Holds one question, its options, correct answer, analysis and nested subQuestionList; isCorrect
 * and isFavorite are Int flags, while scores and counts stay strings.
 */
package com.melsanor.kan_dian.entity

data class Question(
    val addTime: String,
    val analysis: String,
    val answerNum: String,
    val correctAnswer: String,
    val getScore: String,
    val isCorrect: Int,
    val isFavorite: Int,
    val options: List<Option>,
    val parentQuestionId: Int,
    val questionMainId: String,
    val questionType: String,
    val score: String,
    val shortTitle: String,
    val subQuestionList: List<SubQuestion>,
    val title: String,
    val treeId: Int,
    val wrongNum: String
)
