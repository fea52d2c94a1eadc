/*
 * Callbacks that QuestionCardDialog calls when its buttons or grid cells are tapped.
 */
package com.melsanor.kan_dian.ui.qbank.work

interface onQuestionCardClick {
    fun onLeftClick()
    fun onRightClick()
    fun onItemClick(pos:Int)
}
