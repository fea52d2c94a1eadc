package com.melsanor.kan_dian.download

/** A subject of the My Files screen with the number of files downloaded for it. */
class SubjectBean {
    var fileCount: Int = 0
    var subjectName: String = ""
}
