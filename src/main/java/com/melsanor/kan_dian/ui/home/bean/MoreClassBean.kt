package com.melsanor.kan_dian.ui.home.bean

/**
 * The study tab's home data (course/my-course/more): the unread count, the courses the user is in,
 * the course live now, and one entry per day of the current week for the calendar header.
 */
data class MoreClassBean(
    var messageNum: String? = null,
    var courseList: List<CourseListBean>? = null,
    var liveCourse: LiveCourseBean? = null,
    var calendarList: MutableList<CalendarListBean>? = null
) {
    /** type is Constant.XLY or Constant.XLK; id is the course to open. */
    data class LiveCourseBean(var type: Int = 0, var id: Int = 0)

    /**
     * One course the user is in. Series (XLK) use seriesId/seriesBatchId, camps (XLY) use
     * trainingCampId/trainingCampTermId.
     */
    data class CourseListBean(
        var type: Int = 0,
        var name: String = "",
        var seriesId: String = "0",
        var seriesBatchId: String = "",
        var trainingCampId: Int = 0,
        var trainingCampTermId: Int = 0,
        var tutorName: String? = null,
        var tutorAvatar: String? = null,
        var teacherName: String? = null,
        var teacherAvatar: String? = null,
        var startTime: String? = null,
        var endTime: String? = null,
        var courseNum: Int = 0
    )

    /** One day: date "yyyy-MM-dd", today 1 for the current day, num courses that day. */
    data class CalendarListBean(
        var date: String = "",
        var today: Int = 0,
        var num: Int = 0,
        var courses: List<CoursesBean> = emptyList()
    ) {
        /**
         * A lesson of that day. oriStart is its start as "yyyy-MM-dd HH:mm:ss"; unitIndex is the
         * chapter of a series lesson, days the day of a camp lesson.
         */
        data class CoursesBean(
            var id: Int = 0,
            var type: Int = 0,
            var title: String? = null,
            var courseStatus: Int = 0,
            var startTime: String? = null,
            var endTime: String? = null,
            var oriStart: String = "",
            var unitIndex: Int = 0,
            var days: Int = 0
        )
    }
}
