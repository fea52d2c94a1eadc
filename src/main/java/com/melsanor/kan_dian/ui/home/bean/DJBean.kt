package com.melsanor.kan_dian.ui.home.bean

/** Deposit (定金) offer of a live course: showForge 1 shows the places left (currentNum). */
data class DJBean(
    var price: String? = null,
    var intro: String? = null,
    var showForge: Int = 0,
    var currentNum: Int = 0
)
