/*
 * Bottom dialog that lists a student's subjects; tapping one passes it to the listener and closes
 * the dialog. getInstance stores the subjects and the listener in the companion, so every instance
 * shares them and a later call replaces them for all. onActivityCreated builds the list from that
 * stored data and dismisses at once if getInstance never ran in this process.
 */
package com.melsanor.kan_dian.ui.qbank

import android.os.Bundle
import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melsanor.comm_core.helper.BaseDialogHelper
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.entity.StudentSubjects
import com.melsanor.weight.question.MaxRecyclerView

class QChangeSubjectDialog : BaseDialogHelper() {
    companion object {
        private lateinit var data: StudentSubjects
        private lateinit var changeListener: (StudentSubjects.Subjects)->Unit
        fun getInstance(subjects: StudentSubjects, listener: (StudentSubjects.Subjects)->Unit): QChangeSubjectDialog {
            data = subjects
            changeListener = listener
            val changeSubjectDialog = QChangeSubjectDialog()
            changeSubjectDialog.setWidth(1f)
            changeSubjectDialog.setGravity(Gravity.BOTTOM)
            return changeSubjectDialog
        }

        /** False until getInstance has run in this process. */
        private val ready: Boolean get() = ::data.isInitialized
    }

    override fun getLayoutId(): Int = R.layout.dialog_q_change_layout

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Restored by the system after the process died, without getInstance: nothing to list.
        if (!ready) {
            dismissAllowingStateLoss()
            return
        }
        // The root view exists by this point because onCreateView has already returned, which is
        // why view!! is used.
        val rv_q_change = view!!.findViewById<MaxRecyclerView>(R.id.rv_q_change)

        rv_q_change.layoutManager = LinearLayoutManager(rv_q_change.context)
        val q_change_adapter = object : BaseQuickAdapter<StudentSubjects.Subjects, BaseViewHolder>(R.layout.item_q_change_s_layout, data.list) {
            override fun convert(helper: BaseViewHolder, item: StudentSubjects.Subjects) {
                helper.setText(R.id.tv_q_change_title,item.name)
            }
        }
        // Takes the tapped subject from the adapter's own data by position, hands it to
        // changeListener, and then dismisses the dialog.
        q_change_adapter.setOnItemClickListener { adapter, view, position ->
            val item = q_change_adapter.data[position]
            changeListener.invoke(item)
            dismiss()
        }
        rv_q_change.adapter = q_change_adapter
    }
}
