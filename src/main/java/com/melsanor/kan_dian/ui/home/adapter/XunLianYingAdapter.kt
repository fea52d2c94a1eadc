/*
 * Builds an expandable day-by-day list for a training camp: each day becomes one header, titled
 * with its index in Chinese numerals, holding that day's single course as its child. setResultData
 * builds the header, using numberToChinese and sectionTrans to render the day number.
 * convertParent draws the header with its attendance icon and expand toggle. convertChild draws
 * the course card with status, poster and playback on tap.
 */
package com.melsanor.kan_dian.ui.home.adapter

import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melsanor.comm_core.utils.GlideUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.api.Constant
import com.melsanor.kan_dian.ui.home.bean.XunLianYingListBean
import com.melsanor.kan_dian.ui.home.multi.XunLianYingChildItem
import com.melsanor.kan_dian.ui.home.multi.XunLianYingParentItem
import com.melsanor.kan_dian.ui.home.view.XLKStatusView
import com.melsanor.kan_dian.ui.live.VideoPlayActivity
import java.util.ArrayList

/**
 * 训练营
 */
class XunLianYingAdapter : CommonMulitiAdapter<XunLianYingListBean.ListBean>() {

    override fun setResultData(
        day: XunLianYingListBean.ListBean?,
        list: ArrayList<MultiItemEntity>?
    ) {

        // day and its index must be non-null here, since the !! throws otherwise. Day 12 gives the
        // title "第十二天".
        val parentItem: XunLianYingParentItem =
            XunLianYingParentItem("第${numberToChinese(day?.index!!)}天")
        parentItem.addSubItem(XunLianYingChildItem(day))
        // The attendance flag is copied onto the header, so convertParent can show it without
        // reading the child.
        parentItem.isAttended=day.isAttended
        list?.add(parentItem)
    }

    private val nums = arrayOf(
        "零", "一", "二", "三", "四", "五", "六", "七", "八", "九"
    ) //0-9所对应的汉字

    /**
     * Units for each four-digit group, from lowest: none, 万, 亿. A positive Int has at most three
     * such groups, so these three entries cover every one.
     */
    private val weight_units = arrayOf<String>("", "万", "亿")

    /**
     * Place units inside one four-digit group: ones, tens, hundreds, thousands.
     */
    private val pos_units = arrayOf<String>("", "十", "百", "千")

    /**
     * Splits the number into four-digit groups from the lowest, converts each with sectionTrans
     * and appends that group's unit. A negative number skips the loop and returns an empty string.
     */
    fun numberToChinese(num: Int): String {
        if (num == 0) return nums[0]
        var mNum = num
        var str = ""
        var unit_pos = 0 // 当前四位一段所对应的单位（万、亿）下标
        var zero = false
        while (mNum > 0) {
            val section = mNum % 10000
            // A "零" goes between groups when the lower group was nonzero but under 1000. For 10005
            // the loop first gives "五", then adds "零" and "一万", yielding "一万零五".
            if (zero) {
                str = nums[0] + str
            }
            var section_to_chinese = sectionTrans(section)
            if (section != 0) {
                section_to_chinese += this.weight_units[unit_pos]
            }
            str = section_to_chinese + str
            zero = if (section < 1000 && section > 0) {
                true
            } else {
                false
            }
            mNum = mNum / 10000
            unit_pos++
        }
        //判断所要转化的数字是否属于10-19之间,若是则去掉一
        if ((str.length == 2 || str.length == 3) && str.contains("一十")) {
            str = str.substring(1, str.length)
        }
        //以“一十”开头时去掉开头的“一”
        if (str.indexOf("一十") == 0) {
            str = str.replaceFirst("一十".toRegex(), "十")
        }
        return str
    }

    /**
     * Converts 0 to 9999 digit by digit from the ones place, prepending each digit and its place
     * unit. A run of zeros becomes a single "零", and trailing zeros add nothing, e.g. 105 gives
     * "一百零五", 1000 gives "一千", and 0 gives an empty string.
     */
    fun sectionTrans(section: Int): String {
        val section_chinese = StringBuilder()
        var pos = 0
        var zero = true
        var mSection = section
        while (mSection > 0) {
            val v = mSection % 10
            if (v == 0) {
                if (!zero) {
                    zero = true
                    section_chinese.insert(0, nums[0])
                }
            } else {
                zero = false // 有效数字后有此位为零时，则需要填充零
                section_chinese.insert(0, pos_units[pos])
                section_chinese.insert(0, nums[v])
            }
            pos++
            mSection = mSection / 10
        }
        return section_chinese.toString()
    }

    override fun getItemChild(): Int {
        return R.layout.item_xunlianying_list_child
    }

    override fun getItemParent(): Int {
        return R.layout.item_xunlianying_list_parent
    }

    override fun convertChild(helper: BaseViewHolder?, item: MultiItemEntity?) {
        item as XunLianYingChildItem
        helper?.setText(com.melsanor.kandian.R.id.tv_class_name, item.data?.course_name)
            ?.setText(R.id.tv_class_teacher, item.data?.teacher_name)
            ?.setText(
                R.id.tv_today_class_date,
                "${item.data?.day} ${item.data?.start_time}-${item.data?.end_time}"
            )

        // A null course_status is drawn as status 0.
        helper?.getView<XLKStatusView>(R.id.tv_class_status)
            ?.setStatus(XLKStatusView.XULIANYING,item.data?.course_status?:0)

        GlideUtils.loadNormalImg(helper?.getView<ImageView>(R.id.iv_bg), item.data?.poster)

        // Status 0 and status 3 only show a toast; any other status opens locked video playback
        // with the course id and the XLY constant.
        helper?.itemView?.setOnClickListener {
            if (item.data?.course_status==0){
                ToastUtils.showShort(R.string.livenotstart);
                return@setOnClickListener
            }
            if (item.data?.course_status==3){
                ToastUtils.showShort(R.string.liveover);
                return@setOnClickListener
            }
            VideoPlayActivity.startVideoPlayActivityLocked(
                item.data?.id.toString(),
                Constant.XLY.toString()
            )
        }
    }

    override fun convertParent(helper: BaseViewHolder?, item: MultiItemEntity?) {
        item as XunLianYingParentItem
        helper?.setText(R.id.tv_day_count, item.data)?.setImageResource(
            R.id.iv_arrow,
            if (item.isExpanded) {
                R.mipmap.ic_arrow_top
            } else {
                R.mipmap.ic_arrow_bottom
            }
        )

        // The divider is hidden only for the header at adapter position 0.
        if (helper?.adapterPosition == 0) {
            helper?.getView<View>(R.id.v_line)?.visibility = View.GONE
        } else {
            helper?.getView<View>(R.id.v_line)?.visibility = View.VISIBLE
        }

        helper?.getView<ImageView>(R.id.mImageJoinStatus)?.setImageResource(if (item.isAttended) R.mipmap.ic_courses_join else R.mipmap.ic_courses_no_join)

        //点击事件
        helper?.itemView?.setOnClickListener {
            // Every header toggles on tap, with no empty check, because setResultData always gives
            // it exactly one child. The position is read at tap time, and the false argument turns
            // off animation.
            val position = helper.adapterPosition
            if (item.isExpanded) {
                collapse(position, false)
            } else {
                expand(position, false)
            }
        }
    }
}
