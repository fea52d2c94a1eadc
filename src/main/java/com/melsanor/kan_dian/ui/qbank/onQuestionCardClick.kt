/*
 * Callbacks TKQuestionCardDialog fires for cell taps and its two bottom buttons.
 */
package com.melsanor.kan_dian.ui.qbank

interface onQuestionCardClick {
    fun onItemClick(pos: Int)
    fun onLeftClick()
    fun onRightClick()
}
