/*
 * Holds a logged-in user's profile and session key plus a list of nested Course records; both data
 * classes compare by value.
 */
package com.melsanor.entity

data class LoginUserInfo(
    var avatar: String,
    var courses: List<Course>,
    var fullTel: String,
    var nickname: String,
    var sessionKey: String,
    var sex: Int,
    var tel: String,
    var userId: Int
) {
    /**
     * Only courseNum, endTime and name can be reassigned; both time fields are untyped and
     * nullable.
     */
    data class Course(
        var courseNum: String,
        var endTime: Any?,
        var name: String,
        val seriesBatchId: String,
        val seriesId: String,
        val startTime: Any?,
        val teacherAvatar: String,
        val teacherName: String,
        val trainingCampId: Int,
        val trainingCampTermId: Int,
        val tutorAvatar: String,
        val tutorName: String,
        val type: Int
    )
}
