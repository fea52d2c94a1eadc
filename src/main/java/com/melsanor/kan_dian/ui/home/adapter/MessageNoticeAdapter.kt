/*
 * Binds Notice items into item_message_notice_01 rows with a poster image, a title, content text,
 * a formatted time and a click callback. The content view is shown only when a notice has no
 * poster but does have content. A poster hides the content view.
 */
package com.melsanor.kan_dian.ui.home.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.helper.setVisible
import com.melsanor.comm_core.utils.rx.RxBindingUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.entity.Notice
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil
import java.util.Date

class MessageNoticeAdapter(private val itemClickListener: (data: Notice?) -> Unit) :
    BaseQuickAdapter<Notice, BaseViewHolder>(R.layout.item_message_notice_01) {
    override fun convert(helper: BaseViewHolder, item: Notice?) {
        val imgPost = helper.getView<ImageView>(R.id.mImgPost)
        Glide.with(imgPost).load(item?.poster).into(imgPost)

        val tvNoticeWebView = helper.getView<TextView>(R.id.mTvNoticeWebView)

        // Example: a blank poster with content "abc" shows the view. A blank poster with empty
        // content hides it, and any poster hides it.
        if (item?.poster.isNullOrBlank()){
            if (!item?.content.isNullOrEmpty())
                tvNoticeWebView.setVisible()
            else
                tvNoticeWebView.setGone()
        }else{
            tvNoticeWebView.setGone()
        }

        // updateTime is in seconds. A null item or time falls back to 0, which formats the epoch
        // start.
        helper.getView<TextView>(R.id.mTvMessageTime).text =
            DateTimeUtil.getTimeFormatText(Date((item?.updateTime ?: 0L) * 1000))
        helper.getView<TextView>(R.id.mTvNoticeWebView).text = item?.content
        // The title ID comes from the com.melsanor.kandian R class, not the one imported above.
        helper.getView<TextView>(com.melsanor.kandian.R.id.mTvNoticeTitle).text = item?.title

        // The callback receives the item as bound, which may be null.
        RxBindingUtils.setViewClicks(helper.itemView) { itemClickListener.invoke(item) }
    }
}
