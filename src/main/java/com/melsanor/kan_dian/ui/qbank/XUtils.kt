package com.melsanor.kan_dian.ui.qbank

/** Helpers of the question bank. */
object XUtils {

    /** The letter of option index 0..8 ("A".."I"); any other index gives "X". */
    @JvmStatic
    fun getOptions(index: Int): String = if (index in 0..8) ('A' + index).toString() else "X"
}
