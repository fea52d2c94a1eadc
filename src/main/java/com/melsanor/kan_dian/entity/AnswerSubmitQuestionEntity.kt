/*
 * Holds one non-null Boolean success flag, mutable after construction.
 */
package com.melsanor.kan_dian.entity

data class AnswerSubmitQuestionEntity (
  var success: Boolean
){

}
