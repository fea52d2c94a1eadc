/*
 * Holds a payment URL that is empty by default, so Payment() needs no arguments.
 */
package com.melsanor.kan_dian.ui.home.bean

data class Payment(
    var paymentUrl: String = ""
)
