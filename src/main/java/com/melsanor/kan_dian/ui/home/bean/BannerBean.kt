package com.melsanor.kan_dian.ui.home.bean

/** Banners of the no-course home page. */
data class BannerBean(var bannerList: MutableList<BannerListBean>? = null) {
    data class BannerListBean(var imgUrl: String? = null)
}
