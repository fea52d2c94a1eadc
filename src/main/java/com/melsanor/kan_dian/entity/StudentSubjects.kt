package com.melsanor.kan_dian.entity

/** The question-bank subjects the student may practise. */
data class StudentSubjects(var list: MutableList<Subjects> = mutableListOf()) {
    data class Subjects(var id: Int = 0, var name: String = "")
}
