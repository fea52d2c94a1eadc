/*
 * Header view that inflates its layout into itself and opens the ranking list when the rank row is
 * tapped. setData fills its text fields from a XunLianYingListBean.
 */
package com.melsanor.kan_dian.ui.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.ui.home.activity.RankingListActivity
import com.melsanor.kan_dian.ui.home.bean.XunLianYingListBean

class XunLianYingClassHeadView(context: Context?, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_xunlianyingclass_head,this)

        // Each tap starts RankingListActivity with no extras.
        findViewById<LinearLayout>(R.id.ll_rank).setOnClickListener {
            ActivityUtils.startActivity(RankingListActivity::class.java)
        }

    }

    /**
     * A null bean leaves every field as it was. Counts are formatted into text: num 10 with
     * studyCourseNum 3 gives 共10节课，已学3/10节课, and day 5 gives DAY5.
     */
    fun setData(data: XunLianYingListBean?) {
        data?.let {
            findViewById<TextView>(R.id.tv_updata_time).text = "数据更新时间：${it.updateTime}"
            findViewById<TextView>(R.id.tv_xly_title).text = data.camp.name
            findViewById<TextView>(R.id.tv_day).text =
                "DAY" + data.day
            findViewById<TextView>(R.id.tv_xly_count).text =
                "共${data.num}节课，已学${data.studyCourseNum}/${data.num}节课"

            findViewById<TextView>(R.id.tv_day_lable).text = data.studyDays.toString()
            findViewById<TextView>(R.id.tv_jie).text = data.studyCourseNum.toString()
            findViewById<TextView>(R.id.tv_min).text = data.studyLength
            findViewById<TextView>(R.id.tv_rank).text = data.rankNo
        }

    }
}
