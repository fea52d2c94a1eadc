package com.melsanor.kan_dian.ui.home.bean

/** One page of a camp's study-time ranking, with the user's own place. */
data class RankBean(
    var updateTime: String? = null,
    var hasMore: Int = 0,
    var myInfo: MyInfoBean? = null,
    var list: List<ListBean>? = null
) {
    data class MyInfoBean(
        var avatar: String? = null,
        var rank: Int? = null,
        var nickname: String? = null,
        var time_length: String? = null
    )

    data class ListBean(
        var nickname: String? = null,
        var time_length: String? = null,
        var avatar: String? = null
    )
}
