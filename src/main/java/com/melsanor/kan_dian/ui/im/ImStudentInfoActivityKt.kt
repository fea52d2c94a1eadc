/*
 * Holds the intent keys and log tag shared with ImStudentInfoActivity. It also provides a launcher
 * that puts the student id, optional group id and role (default -1) into the intent before
 * starting the activity.
 */
@file:JvmName("ImStudentInfoActivityKt")

package com.melsanor.kan_dian.ui.im

import android.content.Context
import android.content.Intent
import android.util.Log

const val Extra_StudentId = "Student"
const val Extra_GroupId = "GroupId"

const val UserRole = "UserRole"

const val Tag = "ImStudentInfoActivity"

fun enterStudentInfoAct(context: Context, studentId: String, groupId: String? = null, userRole: Int = -1){
    Log.i(Tag, "start ImStudentInfoActivity studentId = $studentId  groupId = $groupId")
    Intent(context, ImStudentInfoActivity::class.java).let {
        it.putExtra(Extra_StudentId, studentId)
        it.putExtra(Extra_GroupId, groupId)
        it.putExtra(UserRole, userRole)
        context.startActivity(it)
    }
}
