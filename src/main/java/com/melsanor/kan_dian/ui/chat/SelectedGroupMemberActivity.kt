/*
 * Extends the kit's group member picker so that its member list loads page by page. It reads
 * ContactListView's private fields mRv and mData through reflection. It fetches members with
 * getGroupMemberList and appends every member except the logged-in user to mData. The first
 * request uses offset 0 and only records nextSeq. Later requests are sent when the list comes to
 * rest at the bottom, and they use nextSeq. The scroll listener and the callbacks share isLoading
 * and nextSeq, which keeps one request in flight and stops loading once nextSeq is 0.
 */
package com.melsanor.kan_dian.ui.chat

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melsanor.kan_dian.R
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo
import com.tencent.qcloud.tim.uikit.modules.group.info.StartGroupMemberSelectActivity

import java.util.ArrayList

class SelectedGroupMemberActivity : StartGroupMemberSelectActivity() {
    private var groupInfo:GroupInfo? = null
    /**
     * Starting at 1 lets the nextSeq > 0 check pass before any reply arrives.
     */
    private var nextSeq:Long = 1L
    private var isFirstLoad:Boolean = true
    /**
     * This starts as true because onCreate sends the first request at once, so scrolling cannot
     * start a second one alongside it.
     */
    private var isLoading:Boolean = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val decorView: View? = window?.decorView
        // The assignment replaces any other systemUiVisibility flags instead of adding to them.
        decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Missing extras, or a missing "groupInfo" entry, throws.
        groupInfo = intent.extras!!.getSerializable("groupInfo") as GroupInfo
        val mContactListView = findViewById<ContactListView>(R.id.group_create_member_list)
        // getDeclaredField throws NoSuchFieldException if ContactListView has no field with this
        // exact name.
        val mRv = mContactListView.javaClass.getDeclaredField("mRv")
        mRv.isAccessible = true
        val contactRecycler = mRv.get(mContactListView) as RecyclerView
        loadMoreData(mContactListView)
        contactRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    // The cast assumes the list uses a LinearLayoutManager.
                    val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val childCount = layoutManager.childCount
                    val itemCount = layoutManager.itemCount
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    // Loads at the bottom. For example, 10 children with the first visible at 40
                    // and 50 items gives 50 >= 50.
                    // While the first request has not succeeded, it is the one sent again.
                    if (nextSeq > 0 && childCount + firstVisibleItemPosition >= itemCount && !isLoading) {
                        // This is set before the request, so further idle events at the bottom do
                        // not send duplicates.
                        isLoading = true
                        loadMoreData(mContactListView, isFirstLoad)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

    }

    fun loadMoreData(mContactListView: ContactListView, isFirst:Boolean = true) {
        // The list obtained here is the view's own list, so adding to it changes what the view
        // holds.
        val mData = mContactListView::class.java.getDeclaredField("mData")
        mData.isAccessible = true
        val data = mData.get(mContactListView) as ArrayList<ContactItemBean>
        // The offset is 0 for the first page and the stored nextSeq for every later page.
        V2TIMManager.getGroupManager().getGroupMemberList(groupInfo?.id, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL, if(isFirst) 0 else nextSeq, object : V2TIMValueCallback<V2TIMGroupMemberInfoResult>{
            override fun onSuccess(v2TIMGroupMemberInfoResult: V2TIMGroupMemberInfoResult) {
                isLoading = false
                val allGroupMemberData = ArrayList<V2TIMGroupMemberFullInfo>()
                v2TIMGroupMemberInfoResult.also {
                    // A nextSeq of 0 makes the scroll check false, so loading stops.
                    nextSeq = it.nextSeq
                    if(isFirst){
                        isFirstLoad = false
                        // Because also is inline, this return leaves onSuccess itself. The first
                        // page therefore adds no members and does not call setDataSource.
                        return
                    }
                    // The logged-in user is skipped. For example, a page of 20 members that
                    // includes the user adds 19.
                    it.memberInfoList.forEach { groupMemberFullInfo ->
                        if(groupMemberFullInfo.userID != V2TIMManager.getInstance().loginUser){
                            allGroupMemberData.add(groupMemberFullInfo)
                        }
                    }
                }
                allGroupMemberData.forEach { v2TIMGroupMemberFullInfo ->
                    val contactItemBean = ContactItemBean().covertTIMGroupMemberFullInfo(v2TIMGroupMemberFullInfo)
                    data.add(contactItemBean)
                }
                // The same list is passed back so the view shows the appended members.
                mContactListView.setDataSource(data)
            }

            override fun onError(code: Int, desc: String) {
                // Only the flag is cleared. nextSeq is kept, so the next idle scroll at the bottom
                // retries the same page.
                isLoading = false
            }
        })
    }
}
