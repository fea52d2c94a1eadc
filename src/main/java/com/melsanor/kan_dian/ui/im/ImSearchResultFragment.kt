/*
 * A fragment that searches students by keyword, lists them page by page and opens a one-to-one
 * chat when a row is tapped. The keyword comes from the newInstance arguments, or from refresh.
 * loadData(true) replaces the list, and loadData(false) appends the next page, using the last
 * row's uid as the offset. Each response sets whether load-more is allowed, closes the header or
 * footer, and shows the empty view when no rows remain.
 */
package com.melsanor.kan_dian.ui.im

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.utils.GlideUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.api.RequestModel
import com.melsanor.kan_dian.entity.AddressBookListEntity
import com.melsanor.kan_dian.entity.Student
import com.melsanor.kan_dian.ui.chat.enterChatAct
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

import io.reactivex.subjects.PublishSubject

class ImSearchResultFragment : Fragment() {

    companion object {
        /**
         * Bundle key that newInstance writes and onViewCreated reads back.
         */
        private const val KeyWord = "KeyWord"
        fun newInstance(keyword: String) = ImSearchResultFragment().apply {
            arguments = Bundle().apply {
                putString(KeyWord, keyword)
            }
        }
    }

    private var keyword: String? = null

    private val mRvAdapter = object :
        BaseQuickAdapter<Student, BaseViewHolder>(R.layout.item_address_book_list_01) {
        // item is nullable, so name, remark and avatar fall back to null. A null or blank remark
        // shows an empty text rather than a bare label.
        override fun convert(helper: BaseViewHolder, item: Student?) {
            helper.setText(com.melsanor.kandian.R.id.mTvName, item?.name)
            helper.setText(
                R.id.mTvRemark,
                (if (item?.remark.isNullOrBlank()) {
                    ""
                } else {
                    "备注：${item?.remark}"
                })
            )
            GlideUtils.loadImg(helper.getView(com.melsanor.kandian.R.id.mImgHeader), item?.avatar)
        }
    }

    /**
     * Only resets state and empties the list; no request is made.
     */
    fun clear() {
        keyword = null
        mRvAdapter.setNewData(arrayListOf())
    }

    /**
     * Stores the keyword first, because loadData reads the field to build its request.
     */
    fun refresh(keyword: String) {
        this.keyword = keyword
        loadData(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_im_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        //初始化列表
        getView()?.findViewById<RecyclerView>(R.id.mRvSearchResult)?.run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = mRvAdapter
        }
        // The !! means the inflated layout must contain mSmartRefreshLayout.
        getView()?.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)!!
            .setOnLoadMoreListener {
                loadData(false)
            }

        // The tapped row's imAccount becomes the chat id, and its name becomes the chat title, for
        // a C2C conversation.
        mRvAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as Student
            //进ap聊天界面
            requireActivity().enterChatAct(ChatInfo().apply {
                type = V2TIMConversation.V2TIM_C2C
                id = item.imAccount
                chatName = item.name
            }, 0)
        }
        // The keyword newInstance was given, unless a refresh has set one already.
        keyword = keyword ?: arguments?.getString(KeyWord)
        loadData(true)
    }


    private fun loadData(isRefresh: Boolean) {
        // For example, a refresh or an empty list gives a null offset, which requests the first
        // page. With 20 rows loaded, the offset is the uid of the 20th row.
        val offset = if (mRvAdapter.data.isNullOrEmpty() || isRefresh) {
            null
        } else mRvAdapter.data[mRvAdapter.data.size - 1].uid

        RequestModel().requestAddressBookList(
            offset,
            keyword,
            PublishSubject.create<Lifecycle.Event>(),
            object : SuccessCallbacks<AddressBookListEntity>() {
                override fun onSuccess(data: AddressBookListEntity?) {
                    getView()?.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
                        ?.setEnableLoadMore(data?.hasMore == 1)
                    if (isRefresh) {
                        mRvAdapter.setNewData(data?.studentList)
                    } else {
                        data?.studentList?.let { mRvAdapter.addData(it) }
                    }
                    getView()?.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
                        ?.closeHeaderOrFooter()

                    // Checked after the new data is applied, so an appended page with no rows
                    // keeps the current state.
                    getView()?.findViewById<TextView>(R.id.includeEmptyView1)?.visibility =
                        if (mRvAdapter.data.isEmpty()) {
                            View.VISIBLE
                        } else View.GONE
                }

            })
    }
}
