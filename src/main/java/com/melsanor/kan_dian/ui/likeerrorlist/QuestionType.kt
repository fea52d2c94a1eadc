/*
 * Lists the question kinds as enum constants. Each constant overrides the two abstract methods to
 * supply its own header label and header icon. Callers take a constant and read both values from
 * it. The file defines no mapping from numbers or strings to constants.
 */
package com.melsanor.kan_dian.ui.likeerrorlist

import androidx.annotation.DrawableRes
import androidx.annotation.NonNull
import com.melsanor.kan_dian.R

/**
 * Each constant has its own body. Any new constant must override both abstract methods or the enum
 * does not compile.
 */
enum class QuestionType{
    SINGLE_CHOICE {
        @NonNull
        override fun getHeaderTitle(): String {
            return "单选题"
        }

        override fun getHeaderTitleImg(): Int {
            return R.mipmap.ic_question_type_single_choice
        }
    },
    MULTI_CHOICE {
        @NonNull
        override fun getHeaderTitle(): String {
            return "多选题"
        }

        override fun getHeaderTitleImg(): Int {
            return R.mipmap.ic_question_type_multi_choice
        }
    },
    JUDGE_CHOICE {
        @NonNull
        override fun getHeaderTitle(): String {
            return "判断题"
        }

        override fun getHeaderTitleImg(): Int {
            return R.mipmap.ic_question_type_judge_choice
        }
    },
    ORDER_FILL_BLANK {
        @NonNull
        override fun getHeaderTitle(): String {
            return "有序填空题"
        }

        override fun getHeaderTitleImg(): Int {
            return R.mipmap.ic_question_type_order_fill_blank
        }
    },
    DISORDER_FILL_BLANK {
        @NonNull
        override fun getHeaderTitle(): String {
            return "无序填空题"
        }

        override fun getHeaderTitleImg(): Int {
            return R.mipmap.ic_question_type_disorder_fill_blank
        }

    },
    JUDGE_ESSAY {
        @NonNull
        override fun getHeaderTitle(): String {
            return "判断论述题"
        }

        override fun getHeaderTitleImg(): Int {
            return R.mipmap.ic_question_type_judge_essay
        }

    },
    ESSAY {
        @NonNull
        override fun getHeaderTitle(): String {
            return "文字题"
        }

        override fun getHeaderTitleImg(): Int {
            return R.mipmap.ic_question_type_essay
        }

    },
    MANY_TO_MANY {
        @NonNull
        override fun getHeaderTitle(): String {
            return "多选多"
        }

        override fun getHeaderTitleImg(): Int {
            return R.mipmap.ic_question_type_many_to_many
        }

    },
    /**
     * The icon resource name is used as it stands, and it must match the mipmap file exactly.
     */
    READING_COMPREHENSION {
        @NonNull
        override fun getHeaderTitle(): String {
            return "完形填空"
        }

        override fun getHeaderTitleImg(): Int {
            return R.mipmap.ic_question_type_peading_comprehension
        }
    },
    COMPREHENSIVE {
        @NonNull
        override fun getHeaderTitle(): String {
            return "综合题"
        }

        override fun getHeaderTitleImg(): Int {
            return R.mipmap.ic_question_type_comprehensive
        }
    };


    /**
     * The labels are string literals rather than string resources, so they do not change with the
     * device locale.
     */
    @NonNull
    abstract fun getHeaderTitle(): String

    @DrawableRes
    abstract fun getHeaderTitleImg():Int
}
