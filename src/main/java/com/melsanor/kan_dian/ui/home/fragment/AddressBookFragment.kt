/*
 * Shows a paged list of students from the address-book request and lets the user search through a
 * child ImSearchResultFragment. onViewCreated wires the search field, the cancel button, the row
 * click, and pull-to-refresh and load-more, then starts the first load. loadData pages by sending
 * the uid of the last loaded student as a cursor, or null to start over. The results fragment is
 * built once, added on the first search, and after that only shown, hidden, refreshed or cleared.
 * Visibility of the cancel button depends both on the field text and on whether results are
 * showing.
 */
package com.melsanor.kan_dian.ui.home.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.helper.setVisible
import com.melsanor.comm_core.utils.GlideUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.api.RequestModel
import com.melsanor.kan_dian.entity.AddressBookListEntity
import com.melsanor.kan_dian.entity.Student
import com.melsanor.kan_dian.ui.chat.enterChatAct
import com.melsanor.kan_dian.ui.im.ImSearchResultFragment
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.fragment_address_book.*

class AddressBookFragment : Fragment() {

    // Built on the first non-empty search and reused afterwards; later searches pass the new text
    // to refresh, so the text given to newInstance is only the first query.
    private var searchResultFragment: ImSearchResultFragment? = null
    /** Sends ON_DESTROY when the view goes, which ends a request still in flight. */
    private val lifecycleSubject = PublishSubject.create<Lifecycle.Event>()

    companion object {
        fun newInstance() = AddressBookFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_address_book, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the keyboard search action runs a search; every action hides the keyboard, and
        // returning true consumes the event.
        mTvEnterSearchAct.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // An empty query only runs the cancel handler, which clears the field, hides the
                // keyboard and hides and clears any results.
                if (mTvEnterSearchAct.text.isNullOrEmpty()) {
                    mTvSearchCancel.performClick()
                    return@setOnEditorActionListener true
                }
                if (searchResultFragment == null) {
                    searchResultFragment =
                        ImSearchResultFragment.newInstance(mTvEnterSearchAct.text.toString())
                }
                // Add and show are separate checks: the first search adds the fragment, while a
                // search after cancel finds it added but hidden and shows it again.
                if (searchResultFragment?.isAdded == false) {
                    childFragmentManager.beginTransaction()
                        .add(R.id.mLayoutSearchResult, searchResultFragment!!)
                        .commit()
                }
                if (searchResultFragment?.isHidden == true) {
                    childFragmentManager.beginTransaction()
                        .show(searchResultFragment!!)
                        .commit()
                }
                searchResultFragment?.refresh(mTvEnterSearchAct.text.toString())
            }
            KeyboardUtils.hideSoftInput(v)
            true
        }

        mTvEnterSearchAct.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // The cancel button hides only when the field is empty and a results fragment exists
            // and is hidden; otherwise it is shown.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p0.isNullOrEmpty() && searchResultFragment?.isHidden == true) {
                    mTvSearchCancel.setGone()
                } else {
                    mTvSearchCancel.setVisible()
                }
            }
        })

        // setText(null) fires onTextChanged while the results are still visible, so the watcher
        // shows the button; the setGone at the end hides it again. clear keeps the instance for
        // reuse, and focus moves to the root view.
        mTvSearchCancel.setOnClickListener {
            mTvEnterSearchAct.setText(null)
            KeyboardUtils.hideSoftInput(mTvEnterSearchAct)
            if (searchResultFragment?.isHidden == false) {
                childFragmentManager.beginTransaction()
                    .hide(searchResultFragment!!)
                    .commit()
            }
            searchResultFragment?.clear()
            mTvSearchCancel.setGone()
            this@AddressBookFragment.view?.requestFocus()
        }

        mRvAddressBook.layoutManager = LinearLayoutManager(requireContext())
        // Tapping a row opens a one-to-one chat, with the student's imAccount as the conversation
        // id and their name as the title.
        mRvAdapter.setOnItemClickListener { adapter, view, position ->
            val student = adapter.data[position] as Student
            enterChatAct(requireContext(), ChatInfo().apply {
                type = V2TIMConversation.V2TIM_C2C
                id = student.imAccount
                chatName = student.name
            }, 0)
        }
        mRvAddressBook.adapter = mRvAdapter
        // The first load is a refresh, so it asks for the first page.
        loadData(true)

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                loadData(true)
            }

            override fun onLoadMore(refreshlayout: RefreshLayout) {
                loadData(false)
            }
        })
    }

    // The event is sent before super.onDestroyView.
    override fun onDestroyView() {
        lifecycleSubject.onNext(Lifecycle.Event.ON_DESTROY)
        super.onDestroyView()
    }

    private fun loadData(isRefresh: Boolean) {
        // A refresh or an empty list sends null to request the first page. Load-more sends the uid
        // of the last student, for example data[19].uid when 20 are loaded.
        val uid =
            if (mRvAdapter.data.isEmpty() || isRefresh) null else mRvAdapter.data[mRvAdapter.data.size - 1].uid
        RequestModel().requestAddressBookList(uid, null, lifecycleSubject,
            object : SuccessCallbacks<AddressBookListEntity>() {
                override fun onSuccess(data: AddressBookListEntity?) {
                    // Load-more stays on only when hasMore equals 1; a null response or any other
                    // value turns it off.
                    mSmartRefreshLayout.setEnableLoadMore(data?.hasMore == 1)
                    // A refresh replaces the list with the new page; load-more appends, and a null
                    // student list adds nothing.
                    if (isRefresh) {
                        mRvAdapter.setNewData(data?.studentList)
                    } else {
                        data?.studentList?.let { mRvAdapter.addData(it) }
                    }
                    // Ends whichever of the refresh header or the load-more footer is running.
                    mSmartRefreshLayout.closeHeaderOrFooter()

                    // An empty list shows the empty view and hides the search group; a non-empty
                    // list does the reverse.
                    includeEmptyView.isVisible = mRvAdapter.data.isEmpty()
                    mGroupHideSearchEt.isVisible = !mRvAdapter.data.isEmpty()
                    // `!= false` is true both when no results fragment exists and when it is
                    // hidden, so the button stays only while results are on screen.
                    if (searchResultFragment?.isHidden != false) {
                        mTvSearchCancel.setGone()
                    }
                }
            })
    }

    private val mRvAdapter =
        object :
            BaseQuickAdapter<Student, BaseViewHolder>(R.layout.item_address_book_list_01) {
            // Every field is read with a safe call, so a null item binds a null name and avatar
            // and an empty remark.
            override fun convert(helper: BaseViewHolder, item: Student?) {
                helper.setText(com.melsanor.kandian.R.id.mTvName, item?.name)
                helper.setText(
                    R.id.mTvRemark,
                    if (item?.remark.isNullOrBlank()) "" else "备注：${item?.remark}"
                )
                GlideUtils.loadImg(helper.getView<ImageView>(com.melsanor.kandian.R.id.mImgHeader), item?.avatar)
            }
        }
}
