package com.melsanor.kan_dian.ui.home.bean

/**
 * The month calendar's lessons: one entry per day, day being the day of month as text and date
 * "yyyy-MM-dd".
 */
data class CalendarClassBean(
    var list: List<ListBean>? = null
) {
    data class ListBean(
        var day: String = "0",
        var date: String = "",
        var num: Int = 0,
        var courses: List<CoursesBean>? = null
    ) {
        /** A lesson; courseStatus 0 not started, 1 live, 2 replay, 3 over. */
        data class CoursesBean(
            var id: Int = 0,
            var type: Int = 0,
            var title: String? = null,
            var courseStatus: Int = 0,
            var startTime: String? = null,
            var endTime: String? = null
        )
    }
}
