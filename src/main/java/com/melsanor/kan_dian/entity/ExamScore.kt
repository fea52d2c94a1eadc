/*
 * Holds one exam result as nine nullable fields, with a check for whether none of them is set.
 */
package com.melsanor.kan_dian.entity

/**
 * 考试成绩
 */
data class ExamScore(
    var accuracy: String?, // 正确率
    var dateTime: String?, // 交卷时间
    var finishNum: Int?,   // 答题数量
    var getScore: String?, // 得分
    var rightNum: Int?, // 正确数量
    var totalNum: Int?, // 总题数
    var totalScore: String?, // 总分
    var useTime: String?, // 答题时间
    var wrongNum: Int? // 错题数量
) {
    /**
     * True only when every String is null or blank and every Int is null; finishNum = 0 makes it
     * false, since zero counts as set.
     */
    fun isEmpty(): Boolean {
        return (accuracy.isNullOrBlank() &&
                dateTime.isNullOrBlank() &&
                finishNum == null &&
                getScore.isNullOrBlank() &&
                rightNum == null &&
                totalNum == null &&
                totalScore.isNullOrBlank() &&
                useTime.isNullOrBlank() &&
                wrongNum == null)
    }
}
