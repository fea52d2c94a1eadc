/*
 * Shows a dropdown of radio options for filtering by join status. Picking one sends the checked
 * button's tag, parsed as an Int, to the supplied callback and closes the window. The starting
 * check comes from defaultSelected in the constructor, and showAsDropDown sizes the window to its
 * anchor's width.
 */
package com.melsanor.kan_dian.ui.home.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup

import com.melsanor.kan_dian.R

/**
 * 系列课-参与状态筛选窗口
 */
class XiLieKeJoinStatusWindow(context: Context,selectedEvent: (v: Int) -> Unit,defaultSelected:Int = 0) : PopupWindow() {
    init {
        this.isOutsideTouchable = true
        this.isTouchable = true
        this.setBackgroundDrawable(ColorDrawable(0))
        var root = LayoutInflater.from(context).inflate(R.layout.window_xilieke_join_status,null) as RadioGroup
        this.contentView = root
        // Codes 1 to 4 check a specific button; 0 and any other value fall back to mRbAll.
        when(defaultSelected){
            1 -> root.check(R.id.mRbJoin)
            2 -> root.check(R.id.mRbNoJoin)
            3 -> root.check(R.id.mRbWorkFinish)
            4 -> root.check(R.id.mRbWorkNotFinish)
            else -> root.check(R.id.mRbAll)
        }
        // The listener is attached after the starting check, so that preset does not fire
        // selectedEvent. A tag that is not an integer string makes toInt throw.
        root.setOnCheckedChangeListener { group, checkedId ->
            var radioButton = group.findViewById<RadioButton>(checkedId)
            selectedEvent(radioButton.tag.toString().toInt())
            dismiss()
        }
    }

    // 仅校验内容视图类型，不改变当前选中项
    fun setDefaultSelected(defaultSelected:Int = 0){
        this.contentView as RadioGroup
    }

    override fun showAsDropDown(anchor: View?) {
        anchor?.let {
            this.width = anchor.width
            this.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        super.showAsDropDown(anchor)
    }
}
