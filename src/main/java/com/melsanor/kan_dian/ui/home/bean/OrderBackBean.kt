/*
 * Pairs an Order with a Payment; the defaults let OrderBackBean() build with all-empty strings.
 */
package com.melsanor.kan_dian.ui.home.bean

data class OrderBackBean(
    var order: Order = Order(),
    var payment: Payment = Payment()
)
