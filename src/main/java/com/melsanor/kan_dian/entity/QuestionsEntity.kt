/*
 * Holds a set of questions together with submission flags. Each Question nests its own Option list
 * and mixes fields taken from the data with mutable flags that default to an unset state for
 * display.
 */
package com.melsanor.kan_dian.entity

data class QuestionsEntity(
        val finished: Int,
        val questionList: List<Question>,
        val submissionId: Int,
        val isRepeat: Int,
        var isFirstSubmit: Int
) {
    /**
     * Parameters with defaults come first, so a positional call must supply every field; named
     * arguments let the defaults be skipped. rightPos starts at -1, a value no list index takes.
     */
    data class Question(
            var state: Int = 0,
            var isShowRight: Boolean = false,
            var rightPos: Int = -1,
            var isCorrect: Boolean = false,
            var isHalfRight: Boolean = false,
            var isNotify: Boolean = false,
            var myAnswer: QuestionLEntetBean.QuestionListBean.MyAnswer?,
            var analysis: String,
            val options: List<Option>,
            val questionMainId: String,
            var isFavorite: Int,
            val questionSubId: String,
            val questionType: String,
            val score: String,
            val correctAnswer: String,
            val title: String
    ) {
        data class Option(
                val optionContent: String,
                val optionTitle: String,
                var isCheck: Boolean = false,
                var isRight: Boolean = false//答案是否是这个答案 用于判断
        )
    }
}
