package com.melsanor.kan_dian.ui.home.bean

/** The answer to a deposit order: where to pay. */
data class PayBackBean(var payment: Payment? = null)
