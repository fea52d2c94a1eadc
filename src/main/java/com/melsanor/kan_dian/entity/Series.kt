/*
 * Pairs a batch name with a series name as plain values.
 */
package com.melsanor.kan_dian.entity

data class Series(val batchName: String, val seriesName: String)
