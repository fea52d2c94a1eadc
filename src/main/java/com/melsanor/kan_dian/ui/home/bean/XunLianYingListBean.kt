package com.melsanor.kan_dian.ui.home.bean

/**
 * A training camp (XLY) term: header statistics and one lesson per camp day; day is the current
 * camp day.
 */
data class XunLianYingListBean(
    var updateTime: String? = null,
    var camp: CampBean = CampBean(),
    var day: Int? = null,
    var num: Int = 0,
    var studyCourseNum: Int = 0,
    var studyDays: Int = 0,
    var studyLength: String? = null,
    var rankNo: String? = null,
    var hasAssignments: Boolean = false,
    var list: List<ListBean>? = null
) {
    data class CampBean(var name: String? = null)

    /** The lesson of camp day index (1-based). */
    data class ListBean(
        var index: Int? = null,
        var id: Int = 0,
        var isAttended: Boolean = false,
        var course_name: String? = null,
        var teacher_name: String? = null,
        var day: String? = null,
        var start_time: String? = null,
        var end_time: String? = null,
        var course_status: Int? = null,
        var poster: String? = null
    )
}
