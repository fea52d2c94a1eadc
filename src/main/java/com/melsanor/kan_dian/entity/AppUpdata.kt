/*
 * Pairs an integer hasNew flag and message with nested Info giving version, url and isCompel.
 */
package com.melsanor.kan_dian.entity

data class AppUpdata(
  val hasNew: Int,
  val info: Info,
  val msg: String
) {
  data class Info(
    val id: String,
    val isCompel: Int,
    val name: String,
    val summary: String,
    val url: String,
    val version: String
  )
}
