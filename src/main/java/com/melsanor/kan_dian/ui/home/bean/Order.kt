/*
 * Holds an order's amount, id and status as strings, each defaulting to empty.
 */
package com.melsanor.kan_dian.ui.home.bean

data class Order(
    var amount: String = "",
    var order_id: String = "",
    var status: String = ""
)
