/*
 * Wraps a list of QuestionSubmitItem entries in the reassignable property submts.
 */
package com.melsanor.kan_dian.entity

data class QuestionSubmit(var submts: List<QuestionSubmitItem>)
