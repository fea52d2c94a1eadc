/*
 * Shows the user's watch history in a list that can be refreshed and paged, grouped under a today
 * header and an earlier header. initView attaches a multi-type adapter over the shared datas list,
 * and initListener wires pull-to-refresh and load-more to getData. onResume reloads the list every
 * time the screen returns. A refresh resets page to 1 and rebuilds datas with headers, while
 * load-more increments page and appends only the list rows; the adapter getter reads
 * rv_history.adapter, so getData results depend on initView having run.
 */
package com.melsanor.kan_dian.ui.my

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ObjectUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.utils.rx.rxjava.RxJavaUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.entity.HistoryEntity
import com.melsanor.kan_dian.entity.DATA
import com.melsanor.kan_dian.entity.HistoryItemHeader
import com.melsanor.kan_dian.entity.MORE_HEADER
import com.melsanor.kan_dian.entity.TODAY_HEADER
import com.melsanor.kan_dian.ui.live.VideoPlayActivity
import kotlinx.android.synthetic.main.activity_watch_history.*

class WatchHistoryActivity : KTActivity() {
    // Page last requested; load-more increments it before the request and a refresh sets it back
    // to 1.
    var page = 1
    override fun initListener() {
        srl_history.setOnLoadMoreListener { getData(true) }
        srl_history.setOnRefreshListener { getData() }
    }

    // Backing list handed to the adapter at construction and again by setNewData on refresh;
    // getData clears and refills it in place.
    var datas: MutableList<MultiItemEntity> = arrayListOf();
    override fun initView(inflateView: View, savedInstanceState: Bundle?) {
        rv_history.layoutManager = RecyclerViewNoBugLinearLayoutManager(this)
        rv_history.adapter = object : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(datas) {
            init {
                // 0：今天的头部，2：更早的头部，1：观看记录
                addItemType(TODAY_HEADER, R.layout.header_history_item)
                addItemType(MORE_HEADER, R.layout.header_history_item)
                addItemType(DATA, R.layout.item_watch_history)
            }

            override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
                when (helper.itemViewType) {
                    TODAY_HEADER -> {
                        helper.setText(R.id.tv_header_history, "今天")
                    }
                    MORE_HEADER -> {
                        helper.setText(R.id.tv_header_history, "更早")

                    }
                    DATA -> {
                        val todayData = item as HistoryEntity.Today
                        helper.setText(R.id.tv_history_title, todayData.course_name)
                                .setText(R.id.tv_history_sub, "讲师：${todayData.teacher_name}")
                                .setText(R.id.tv_history_time, "观看至：${todayData.last_progress}")
                        // With BaseViewHolder, passing true to setGone and setVisible makes the
                        // views visible, so a show_progress of 1 shows both the progress time and
                        // v_history; any other value removes the time from layout and leaves
                        // v_history invisible but still taking space.
                        if (todayData.show_progress == 1) {
                            helper.setGone(R.id.tv_history_time, true)
                            helper.setVisible(R.id.v_history, true)
                        } else {
                            helper.setGone(R.id.tv_history_time, false)
                            helper.setVisible(R.id.v_history, false)
                        }
                        helper.itemView.setOnClickListener {
                            VideoPlayActivity.startVideoPlayActivityLocked(todayData.course_id, todayData.course_type)
                        }
                    }
                }
            }
        }.apply {
            // Shown while the adapter has no rows, for example after a refresh where both today
            // and list came back empty.
            setEmptyView(R.layout.view_state_empty, rv_history)
        }

    }


    var isFirst = true

    // The first resume loads at once; later resumes, such as coming back from the player, reload
    // through RxJavaUtils.delay(1) so newer progress shows up.
    override fun onResume() {
        super.onResume()
        if (isFirst) {
            getData()
            isFirst = false
        } else {
            RxJavaUtils.delay(1) { getData() }
        }

    }

    // isload = true fetches the next page and appends it. False restarts at page 1 and, on success,
    // empties the shared list and rebuilds every row.
    private fun getData(isload: Boolean = false) {

        if (isload) {
            page++
        } else {
            page = 1
        }
        // Only onSuccess is overridden in this callback.
        requestModel.getHistory(page, lifecycleSubject, object : SuccessCallbacks<HistoryEntity>() {
            override fun onSuccess(t: HistoryEntity) {
                // Load-more adds only t.list rows, with no header, after the rows already shown;
                // an empty page marks the footer as having no more data.
                if (isload) {
                    if (ObjectUtils.isNotEmpty(t.list)) {
                        adapter.addData(t.list)
                    } else {
                        srl_history.finishLoadMoreWithNoMoreData()
                    }
                    srl_history.finishLoadMore()
                } else {
                    datas.clear()
                    // Example: 2 today rows and 3 list rows give 7 rows, in the order today
                    // header, 2 rows, earlier header, 3 rows. No today rows and 3 list rows give 4
                    // rows, with the earlier header first. If both are empty, datas stays empty.
                    if (ObjectUtils.isNotEmpty(t.today)) {
                        datas.add(HistoryItemHeader(TODAY_HEADER))
                        datas.addAll(t.today)
                        if (ObjectUtils.isNotEmpty(t.list)) {
                            datas.add(HistoryItemHeader(MORE_HEADER))
                            datas.addAll(t.list)
                        }
                    } else if (ObjectUtils.isNotEmpty(t.list)) {
                        datas.add(HistoryItemHeader(MORE_HEADER))
                        datas.addAll(t.list)
                    }
                    srl_history.finishRefresh()
                    adapter.setNewData(datas)
                }
            }
        })
    }


    // Works only after initView has set rv_history.adapter; before that the cast fails.
    val adapter: BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>
        get() {
            return rv_history.adapter as BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>
        }

    override fun getCreateViewLayoutId(): Int = R.layout.activity_watch_history;
    //捕获RecyclerView布局时抛出的IndexOutOfBoundsException
    class RecyclerViewNoBugLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

        /**
         * An IndexOutOfBoundsException during layout is caught and printed, and that layout pass
         * ends without rethrowing.
         */
        override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }

        }
    }
}
