/*
 * Fills each ranking row as BaseQuickAdapter binds it. The place comes from the row's position,
 * not from the data, so the list must arrive sorted by rank.
 */
package com.melsanor.kan_dian.ui.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melsanor.comm_core.utils.GlideUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.ui.home.bean.RankBean
import com.melsanor.kan_dian.ui.home.view.RankView

/** The rows of a camp's ranking: place (badges for 1 to 3), avatar, name and study time. */
class RankingAdapter : BaseQuickAdapter<RankBean.ListBean, BaseViewHolder>(R.layout.item_ranking_list) {

    override fun convert(helper: BaseViewHolder, item: RankBean.ListBean) {
        // Header rows are subtracted so the first data row is place 1. With one header, adapter
        // position 1 gives place 1 and position 3 gives place 3.
        val place = helper.adapterPosition - headerLayoutCount + 1
        helper.getView<RankView>(R.id.tv_rank_place).setRankNum(place.toString())
        helper.setText(R.id.tv_rank_name, item.nickname)
            .setText(R.id.tv_rank_min, item.time_length)
        GlideUtils.loadCircleImg(helper.getView<ImageView>(R.id.iv_rank_avatar), item.avatar)
    }
}
