/*
 * Binds each paper row to its name and a tested or untested label, colored orange when done is
 * true and grey otherwise.
 */
package com.melsanor.kan_dian.ui.qbank

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.entity.PaperListBean

class DirectoryLevel2Adapter : BaseQuickAdapter<PaperListBean.ListBean, BaseViewHolder>(R.layout.item_directory_layout_2,null) {
    override fun convert(helper: BaseViewHolder, item: PaperListBean.ListBean?) {
        helper.setText(R.id.tv_q_d_title,item?.name)
                .setText(R.id.tv_q_error_num,if(item?.done == true) "已测试" else "未测试")
        // Sets the text again together with the color; a null item, or a done value that is not
        // true, counts as untested.
        helper.getView<TextView>(R.id.tv_q_error_num).apply {
            if(item?.done == true){
                this.setTextColor(Color.parseColor("#FF7224"))
                text = "已测试"
            }else{
                this.setTextColor(Color.parseColor("#A0A0A0"))
                text = "未测试"
            }
        }


    }
}
