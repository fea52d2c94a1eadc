/*
 * Holds a quiz submission: its id and each answered question with its outcome.
 */
package com.melsanor.kan_dian.entity

data class SubmitEntity(val question_list: List<Question>, val submission_id: Int) {
    data class Question(val analyzed: String, val answer: Int, val id: String, val is_right: Int, val options: List<String>, val right: String, val title: String)
}
