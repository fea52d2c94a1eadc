/*
 * A LinearLayout that inflates item_moreclass_list_teacher_info into itself. Both the code
 * constructor and the XML constructor run the same inflation, so the layout is present whichever
 * way the view is created.
 */
package com.melsanor.kan_dian.ui.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.melsanor.kan_dian.R

class MoreClassTeacherInfoView : LinearLayout {
    constructor(context: Context) : super(context) {
        this.initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.initView(context)
    }

    /**
     * 初始化视图
     */
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.item_moreclass_list_teacher_info, this)
    }
}
