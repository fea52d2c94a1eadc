/*
 * Shows a paged, pull-to-refresh list of exams that can be filtered by attendance status and
 * switched between two sort orders. The status radio group, the sort dropdown and the refresh and
 * load-more gestures all change the shared fields isFinish, sort and page, then call loadData.
 * loadData requests one page and either replaces or appends the adapter rows, depending on whether
 * page is 1. The sort dropdown is made of mTvSelected and the overlay mVFlame, which are shown and
 * hidden together with the arrow icon on mTvSort.
 */
package com.melsanor.kan_dian.ui.exam

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.helper.setVisible
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.entity.ExamListData
import kotlinx.android.synthetic.main.activity_exam_list.*

class ExamListActivity : KTActivity() {
    private var sort = 1         //排序 1正序 2倒序
    // The radio group sets 0 when neither mRtJoin nor mRtNoJoin is checked.
    private var isFinish = 0     //状态 1已参加 2未参加 其他 全部
    private val pageSize = 10
    // 1-based page index; page 1 makes loadData replace the list, and any higher page appends to
    // it.
    private var page = 1
    private var mAdapter: ExamListAdapter? = null
    // Index of the last tapped row, set by the adapter callback and read by onActivityResult to
    // update that row.
    private var checkPosition = 0

    override fun getCreateViewLayoutId() = R.layout.activity_exam_list

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        mRvExamList.layoutManager = LinearLayoutManager(this)
        // The callback only records the position; the adapter opens the detail screen itself.
        mAdapter=ExamListAdapter { position, exam ->
            checkPosition=position
        }
        mRvExamList.adapter =mAdapter
        mRvExamList.setHasFixedSize(true)
        // A new filter resets page to 1 so the response replaces the old filter's rows instead of
        // appending to them.
        mRgExamStatus.setOnCheckedChangeListener { _, checkedId ->
            val status = when (checkedId) {
                R.id.mRtJoin -> 1    //已参加考试
                R.id.mRtNoJoin -> 2  //未参加
                else -> 0           //全部
            }
            this@ExamListActivity.isFinish = status
            this@ExamListActivity.page = 1
            loadData()
        }
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request so loadData treats the response as a later page
                // and appends it.
                page++
                loadData()
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page=1
                loadData()
            }
        })
        // mTvSelected offers the order not in use; a tap flips sort (1 becomes 2, and mTvSort then
        // reads 倒序), reloads from page 1, closes the dropdown and restores the down arrow.
        mTvSelected.setOnClickListener {
            sort = if (sort == 1) {
                2
            } else {
                1
            }
            mTvSort.text= if (sort==1) "正序" else "倒序"
            page=1
            loadData()
            mTvSelected.setGone()
            mVFlame.setGone()
            val drawable = resources.getDrawable(R.drawable.ic_exam_list_sort_down, null)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            mTvSort.setCompoundDrawables(null, null, drawable, null)
            mTvSort.invalidate()
        }
        // Tapping the overlay closes the dropdown without changing the sort.
        mVFlame.setOnClickListener {
            mVFlame.setGone()
            mTvSelected.setGone()
            val drawable = resources.getDrawable(R.drawable.ic_exam_list_sort_down, null)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            mTvSort.setCompoundDrawables(null, null, drawable, null)
            mTvSort.invalidate()
        }
        // Toggles the dropdown; on opening it labels the option with the unused order, so with
        // sort 1 it offers 倒序, and it switches the arrow to point up.
        mTvSort.setOnClickListener {
            if (mTvSelected.visibility==View.VISIBLE){
                mTvSelected.setGone()
                mVFlame.setGone()
                val drawable = resources.getDrawable(R.drawable.ic_exam_list_sort_down, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                mTvSort.setCompoundDrawables(null, null, drawable, null)
                mTvSort.invalidate()
            }else{
                mTvSelected.setVisible()
                mVFlame.setVisible()
                mTvSelected.text = if (sort==1) "倒序" else "正序"
                val drawable = resources.getDrawable(R.drawable.ic_exam_list_sort_up, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                mTvSort.setCompoundDrawables(null, null, drawable, null)
                mTvSort.invalidate()
            }
        }
        // First load uses sort 1, all statuses and page 1.
        loadData()
    }

    override fun initListener() {
    }


    private fun loadData(){
        // Only the success path is handled here; the request also receives lifecycleSubject.
        requestModel.requestExamListData(isFinish,sort,page,pageSize,lifecycleSubject,object :SuccessCallbacks<ExamListData>() {
            override fun onSuccess(data: ExamListData?) {
               // On page 1 a null examList clears the list; on later pages a null list leaves the
               // rows unchanged.
               if (page==1){
                   mAdapter?.refresh(data?.examList)
               }else{
                   mAdapter?.loadMore(data?.examList)
               }
                // Checks the adapter's accumulated rows, not this response, so an empty later page
                // keeps the list and the sort control visible.
                if (mAdapter?.data?.isEmpty()==true){
                    mTvNoData.setVisible()
                    mTvSort.setGone()
                    _mTvExamList.setGone()
                }else{
                    mTvNoData.setGone()
                    mTvSort.setVisible()
                    _mTvExamList.setVisible()
                }
                // Ends whichever refresh or load-more animation is running.
                mSmartRefreshLayout.closeHeaderOrFooter()
            }
        })
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Sets isAttend to 1 on the remembered row and rebinds only that row, so it shows the
        // attended icon without a reload.
        if (requestCode==0 && resultCode== RESULT_OK){
            mAdapter?.data?.get(checkPosition)?.isAttend=1
            mAdapter?.notifyItemChanged(checkPosition)
        }
    }

}
