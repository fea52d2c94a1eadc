/*
 * Models a list of papers, each holding its courses; every Course reports the child row type so a
 * multi-item adapter can show it beneath a parent header row.
 */
package com.melsanor.kan_dian.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class PaperListEntity(val list: List<Paper>) {

    data class Paper(val courses: List<Course>, val title: String, val uid: String,
                     var course_id: String, var course_name: String,
                     var assignment_id: String, var submission_id: Int,
                     var assignment_title: String,var flag: Int,
                     var started: Int)

    data class Course(val assignment_id: String, val assignment_title: String,
                           val course_id: String, val course_name: String,
                           val course_type: String, var flag: Int,
                           val series_batch_unit_id: String, val start_time: String,
                           val started: Int, val submission_id: Int, val utitle: String) :
            MultiItemEntity {

        /**
         * Always the child type, so each course uses the child layout whatever its fields hold.
         */
        override fun getItemType(): Int {
            return TYPE_QUES_CHILD
        }

    }

}

/**
 * Parent and child types must differ, or the adapter cannot tell header rows from course rows.
 */
const val TYPE_QUES_PARENT = 0

const val TYPE_QUES_CHILD = 1
