/*
 * A popup that shows one tappable label for the order opposite to type (type 1 shows 倒序). A tap
 * passes type back to the caller and then closes the popup. Every dismissal runs onDismissEvent
 * first. The popup takes its anchor's size.
 */
package com.melsanor.kan_dian.ui.exam

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.melsanor.kan_dian.R

class ExamListSortWindow(context: AppCompatActivity, type: Int, onClickEvent: (type:Int) -> Unit, onDismissEvent: () -> Unit) :
    PopupWindow() {
    var context: AppCompatActivity = context
    private var onDismissEvent=onDismissEvent

    init {
        // The layout root must be a TextView or this cast throws.
        val sortView = LayoutInflater.from(context).inflate(R.layout.window_exam_list_sort, null) as TextView
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView = sortView
        sortView.text = if (type==1) "倒序"  else "正序"
        sortView.setOnClickListener {
            // Passes back the type the window was created with; the caller works out the new
            // order.
            onClickEvent(type)
            dismiss()
        }
    }

    override fun dismiss() {
        onDismissEvent.invoke()
        super.dismiss()
    }

    override fun showAsDropDown(anchor: View?) {
        // A null anchor gives a width and height of 0.
        width=anchor?.width?:0
        height=anchor?.height?:0
        super.showAsDropDown(anchor)
    }
}
