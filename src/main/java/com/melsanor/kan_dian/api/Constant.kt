/*
 * Holds app-wide constants in a companion object, so they are read as Constant.X without an
 * instance.
 */
package com.melsanor.kan_dian.api

interface Constant {
    companion object {
        val TenCentImAppId = 0

        val BACKPLAY = "backplay"

        val ISREAD = "ISREAD"

        val ImMsgNoShowKey = "@@Acme&&WXAPP~~GIFT"

        val XLY: Int = 1
        val XLK: Int = 2
    }
}
