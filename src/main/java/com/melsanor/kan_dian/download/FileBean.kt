package com.melsanor.kan_dian.download

/** The course material of one lesson (series/material): its files and where the lesson sits. */
data class FileBean(
    var list: List<Item> = emptyList(),
    var series: Series = Series(),
    var batch_unit: BatchUnit = BatchUnit(),
    var course: Course = Course()
) {
    data class Item(var id: String = "0", var url: String = "", var file_name: String = "")

    data class Series(var id: Int = 0, var title: String = "")

    data class BatchUnit(var id: Int = 0, var title: String = "")

    data class Course(var id: Int = 0, var course_name: String = "")
}
