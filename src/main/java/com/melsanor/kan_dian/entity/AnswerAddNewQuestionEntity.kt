/*
 * Holds nullable question, answer and course fields; every property is mutable.
 */
package com.melsanor.kan_dian.entity

data class AnswerAddNewQuestionEntity(
  var answers_seq: String?,
  var course_id: Int?,
  var id: Long?,
  var question_seq: Long?,
  var right_answer: String?,
  var type: Int?
){

}
