package com.melsanor.kan_dian.entity

/** An option of a favourite or wrong question (Question.options); no field is read. */
class Option
