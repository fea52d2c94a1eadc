package com.melsanor.kan_dian.download

/**
 * One material file and where it belongs (series = class, batch unit = subject, lesson = course).
 * Kept as JSON in the Aria task's str; date is the epoch millis of the download.
 */
class SingleFileBean {
    var classId: Int = 0
    var subjectId: Int = 0
    var courseId: Int = 0
    var fileId: Int = 0
    var date: String = ""
    var path: String = ""
    var url: String = ""
    var fileName: String = ""
    var className: String = ""
    var courseName: String = ""
    var subjectName: String = ""
}
