/*
 * Int codes for the two question list modes, plus their extra key.
 */
package com.melsanor.kan_dian.ui.likeerrorlist

/**
 * @description 点击看点answer 弹窗类型常量表
 */

object AnswerQuestionType {
    const val TypeErrorQuestion = 1
    const val TypeLikeQuestion = 2

    const val Type = "type"
}
