package com.melsanor.kan_dian.ui.home.bean

/**
 * A series course (XLK) batch: its header data, the study statistics, today's lessons and the
 * lessons grouped by unit.
 */
data class XiLieKeClassBean(
    var updateTime: String? = null,
    var title: String? = null,
    var name: String? = null,
    var poster: String? = null,
    var expireAt: String? = null,
    var hasAssignments: Boolean? = null,
    var stat: StatBean? = null,
    var batch: BatchBean? = null
) {
    data class StatBean(
        var studyDays: Int = 0,
        var studyCourseNum: Int = 0,
        var len: String? = null
    )

    data class BatchBean(
        var num: Int? = null,
        var todayList: List<TodayListBean>? = null,
        var list: List<ListBean>? = null
    ) {
        /** One unit: its title and lessons. */
        data class ListBean(
            var title: String? = null,
            var courses: List<Course>? = null
        ) {
            /**
             * A lesson. start_time is in epoch seconds; assignment_id > 0 means homework exists and
             * hasMaterials != 0 that course material exists.
             */
            data class Course(
                var idx: Int = 0,
                var id: Int = 0,
                var course_name: String? = null,
                var time: String? = null,
                var teacher_name: String? = null,
                var isAttended: Boolean? = null,
                var course_status: Int? = null,
                var assignment_id: Int = 0,
                var start_time: Long = 0,
                var hasMaterials: Int = 0
            )
        }

        data class TodayListBean(
            var id: Int = 0,
            var course_name: String? = null,
            var teacher_name: String? = null,
            var time: String? = null,
            var isAttended: Boolean = false,
            var course_status: Int? = null
        )
    }
}
