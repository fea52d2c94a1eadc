/*
 * Groups a list of banners and a list of camps into one object.
 */
package com.melsanor.kan_dian.ui.home.bean

data class MainClassData(
    val bannerList: List<Banner>,
    val campList: List<Camp>
)
