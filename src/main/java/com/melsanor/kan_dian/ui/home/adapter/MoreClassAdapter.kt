/*
 * Binds course entries to item_more_class_list rows and opens a class screen when a row is tapped.
 * An XLY entry gets ic_xunlianying_left, and any other type gets ic_xilike_left. An XLK tap sets
 * the batch ID and standalone flag on XiLieKeClassFragment, and an XLY tap sets the camp and term
 * IDs on XunLianYingClassFragment. Each tap writes those static fields before the activity starts,
 * so a later tap overwrites the values from an earlier one.
 */
package com.melsanor.kan_dian.ui.home.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.helper.setVisible
import com.melsanor.comm_core.utils.GlideUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.api.Constant
import com.melsanor.kan_dian.ui.home.activity.XiLieKeClassActivity
import com.melsanor.kan_dian.ui.home.activity.XunLianYingClassActivity
import com.melsanor.kan_dian.ui.home.bean.MoreClassBean
import com.melsanor.kan_dian.ui.home.fragment.XiLieKeClassFragment
import com.melsanor.kan_dian.ui.home.fragment.XunLianYingClassFragment

class MoreClassAdapter() : BaseQuickAdapter<MoreClassBean.CourseListBean, BaseViewHolder>(R.layout.item_more_class_list) {
    override fun convert(helper: BaseViewHolder, item: MoreClassBean.CourseListBean) {
        if (item.type == Constant.XLY) {
            helper.getView<ImageView>(R.id.iv_moreclass_item_class_type).setImageResource(R.mipmap.ic_xunlianying_left)
        } else {
            helper.getView<ImageView>(R.id.iv_moreclass_item_class_type).setImageResource(R.mipmap.ic_xilike_left)
        }
        // Each branch sets the tutor block's visibility, so a recycled row does not keep the last
        // item's state. A null or empty tutorName hides the block.
        if(TextUtils.isEmpty(item.tutorName)){
            helper.getView<View>(R.id.rl_tutro).setGone()
        }else{
            GlideUtils.loadCircleImg(helper.getView<ImageView>(R.id.iv_tutor_img), item.tutorAvatar)
            helper.getView<View>(R.id.rl_tutro).setVisible()
            helper.setText(R.id.tv_tutor_name, item.tutorName)
        }
        GlideUtils.loadCircleImg(helper.getView<ImageView>(R.id.iv_teacher_img), item.teacherAvatar)

        helper.setText(R.id.tv_moreclass_item_class_name, item.name)
        helper.setText(R.id.tv_teacher_name, item.teacherName)
        // Example: start "09:00", end "10:00" and courseNum 8 give "09:00-10:00 | 共8节".
        helper.setText(R.id.tv_moreclass_item_class_date, "${item.startTime}-${item.endTime}" + " | " + "共${item.courseNum}节")
        // A new listener is set on each bind and captures this item. Types other than XLK and XLY
        // do nothing on tap.
        helper.itemView.setOnClickListener {
            if (item.type == Constant.XLK) {
                XiLieKeClassFragment.batchId = item.seriesBatchId
                XiLieKeClassFragment.standalone = 1
                ActivityUtils.startActivity(XiLieKeClassActivity::class.java)
            }
            if (item.type == Constant.XLY) {
                // The IDs are stored as strings through toString before the activity starts.
                XunLianYingClassFragment.campId = item.trainingCampId.toString()
                XunLianYingClassFragment.standalone = 1
                XunLianYingClassFragment.termId = item.trainingCampTermId.toString()
                ActivityUtils.startActivity(XunLianYingClassActivity::class.java)
            }
        }
    }
}
