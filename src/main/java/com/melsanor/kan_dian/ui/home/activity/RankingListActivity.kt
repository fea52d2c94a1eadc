/*
 * Shows a paged ranking list for the current term, with a top-three header, the user's own rank
 * row and switchable tabs. initView wires the RecyclerView, the inflated header and load-more, and
 * initDataAfterView requests page 1 of tab 0. Each response fills the self row, then replaces the
 * list and header on page 1 or appends on later pages. The fields type and page are shared by the
 * tab listener, the load-more listener and the response check, so each must be updated before
 * getRank is called.
 */
package com.melsanor.kan_dian.ui.home.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.utils.GlideUtils
import com.melsanor.comm_core.weight.RecycleViewItemLine
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.ui.home.adapter.RankingAdapter
import com.melsanor.kan_dian.ui.home.bean.RankBean
import com.melsanor.kan_dian.ui.home.fragment.XunLianYingClassFragment
import kotlinx.android.synthetic.main.activity_ranking_list.*

class RankingListActivity :KTActivity() {
    // Current tab. It is sent as a string with each request, and the response handler compares
    // against it.
    var type = 0
    var rankingAdapter = RankingAdapter()
    // One-based page number. The value 1 means replace the list and refresh the header, and
    // anything larger means append.
    var page = 1
    // These header views are assigned in initView, which must run before the first response
    // arrives. Otherwise reading a lateinit field throws.
    lateinit var tv_no1_name:TextView
    lateinit var tv_no2_name:TextView
    lateinit var tv_no3_name:TextView
    lateinit var tv_no1_min:TextView
    lateinit var tv_no2_min:TextView
    lateinit var tv_no3_min:TextView

    lateinit var iv_no1_img:ImageView
    lateinit var iv_no2_img:ImageView
    lateinit var iv_no3_img:ImageView

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        rv_rank_list.layoutManager = LinearLayoutManager(this)
        rv_rank_list.adapter = rankingAdapter
        rv_rank_list.addItemDecoration(RecycleViewItemLine(this,1,30, R.color.white))

        val layoutInflater = getLayoutInflater()
        // Inflated against the list's parent for layout params but not attached, because the
        // adapter adds it as its header.
        val view = layoutInflater.inflate(R.layout.head_rank_list, rv_rank_list.getParent() as ViewGroup, false)
        tv_no1_name = view.findViewById(R.id.tv_no1_name)
        tv_no2_name = view.findViewById(R.id.tv_no2_name)
        tv_no3_name = view.findViewById(R.id.tv_no3_name)

        tv_no1_min = view.findViewById(R.id.tv_no1_min)
        tv_no2_min = view.findViewById(R.id.tv_no2_min)
        tv_no3_min = view.findViewById(R.id.tv_no3_min)

        iv_no1_img = view.findViewById(R.id.iv_no1_img)
        iv_no2_img = view.findViewById(R.id.iv_no2_img)
        iv_no3_img = view.findViewById(R.id.iv_no3_img)

        rankingAdapter.addHeaderView(view)


        rankingAdapter.setEnableLoadMore(true)
        rankingAdapter.setLoadMoreView(SimpleLoadMoreView())

    }

    override fun initDataAfterView() {
        super.initDataAfterView()
        getRank(type.toString())
    }

    fun getRank(type: String) {
        requestModel.onRankList(XunLianYingClassFragment.termId, type, page, getLifecycleSubject(), object : SuccessCallbacks<RankBean>() {
            override fun onSuccess(data: RankBean?) {
                // A late answer for a tab left meanwhile is dropped.
                if (type != this@RankingListActivity.type.toString()) return
                // Fills the top-three header from the first entries of the list
                fun setHeadRank(bean:RankBean?){
                    // Every slot is first reset to placeholder text, 0 minutes and the default
                    // head image, so slots with no entry keep these. For example, a list of 2
                    // leaves slot three as the placeholder.
                    tv_no1_name.text = "未上榜"
                    tv_no2_name.text = "未上榜"
                    tv_no3_name.text = "未上榜"

                    tv_no1_min.text = "0"
                    tv_no2_min.text = "0"
                    tv_no3_min.text = "0"

                    GlideUtils.loadLocalImg(iv_no1_img,R.mipmap.ic_defult_head)
                    GlideUtils.loadLocalImg(iv_no2_img,R.mipmap.ic_defult_head)
                    GlideUtils.loadLocalImg(iv_no3_img,R.mipmap.ic_defult_head)

                    when(bean?.list?.size){
                        0->{
                        }
                        1->{
                            tv_no1_name.text  = bean?.list?.get(0)?.nickname
                            tv_no1_min.text  = bean?.list?.get(0)?.time_length
                            GlideUtils.loadCircleImg(iv_no1_img,bean?.list?.get(0)?.avatar)
                        }
                        2->{
                            tv_no1_name.text  = bean?.list?.get(0)?.nickname
                            tv_no2_name.text  = bean?.list?.get(1)?.nickname
                            tv_no1_min.text  = bean?.list?.get(0)?.time_length
                            tv_no2_min.text  = bean?.list?.get(1)?.time_length

                            GlideUtils.loadCircleImg(iv_no1_img,bean?.list?.get(0)?.avatar)
                            GlideUtils.loadCircleImg(iv_no2_img,bean?.list?.get(1)?.avatar)
                        }
                        else->{
                            tv_no1_name.text  = bean?.list?.get(0)?.nickname
                            tv_no2_name.text  = bean?.list?.get(1)?.nickname
                            tv_no3_name.text  = bean?.list?.get(2)?.nickname
                            tv_no1_min.text  = bean?.list?.get(0)?.time_length
                            tv_no2_min.text  = bean?.list?.get(1)?.time_length
                            tv_no3_min.text  = bean?.list?.get(2)?.time_length
                            GlideUtils.loadCircleImg(iv_no1_img,bean?.list?.get(0)?.avatar)
                            GlideUtils.loadCircleImg(iv_no2_img,bean?.list?.get(1)?.avatar)
                            GlideUtils.loadCircleImg(iv_no3_img,bean?.list?.get(2)?.avatar)
                        }
                    }
                }

                // The self row and update time are refreshed on every page, not only the first.
                tv_updata_time.text = "数据更新时间：" + data?.updateTime
                GlideUtils.loadCircleImg(iv_self_img, data?.myInfo?.avatar)
                tv_rank_number.setRankNum(data?.myInfo?.rank.toString())
                tv_self_name.setText(data?.myInfo?.nickname)
                tv_self_min.setText(data?.myInfo?.time_length.toString())
                // On page 2 and beyond, entries go after the existing ones. Page 1, whether from
                // the first load or a tab switch, replaces the data and redraws the header from
                // the new list's top three.
                if (page > 1) {
                    data?.list?.let { rankingAdapter.addData(it) }
                } else {
                    rankingAdapter.setNewData(data?.list)
                    setHeadRank(data)
                }
                // Clears the loading state so the next scroll to the bottom can trigger another
                // page. When hasMore is 0, loadMoreEnd(true) then stops further loads and hides
                // the footer.
                rankingAdapter.loadMoreComplete()
                if (data?.hasMore == 0) {
                    rankingAdapter.loadMoreEnd(true)
                }
            }

        })
    }

    override fun initListener() {
        rtv_view.changeTable { type ->
            page = 1
            // Assigned before the request, so the response check in getRank accepts this tab's
            // answer and drops any late one from the previous tab.
            this.type = type
            getRank(type.toString())

        }

        rankingAdapter.setOnLoadMoreListener({
            // Incremented before requesting. For example, page 1 becomes 2 and the response is
            // appended.
            page++
            getRank(type.toString())
        }, rv_rank_list)

    }

    override fun getCreateViewLayoutId(): Int = R.layout.activity_ranking_list
}
