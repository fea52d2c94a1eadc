package com.melsanor.kan_dian.ui.home.bean

/** A goods page: costIntro is HTML; isBuy 1 means already bought. */
data class GoodsBean(
    var goodsName: String? = null,
    var price: String? = null,
    var goodsImg: String? = null,
    var costIntro: String? = null,
    var isBuy: Int? = null
)
