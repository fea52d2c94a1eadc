package com.melsanor.kan_dian.entity

/** One page of exams. */
data class ExamListData(var examList: List<Exam>? = null)
