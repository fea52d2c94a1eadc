package com.melsanor.kan_dian.entity

/** A sub question of a favourite or wrong question (Question.subQuestionList); no field is read. */
class SubQuestion
