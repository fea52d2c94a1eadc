/*
 * Pairs an id with an answer; both are reassignable and optional in the constructor.
 */
package com.melsanor.kan_dian.entity

data class QuestionSubmitItem(var id: String = "", var answer: String = "")
