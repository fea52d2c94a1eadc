/*
 * Drives a messaging home screen whose tabs depend on the user's role. requestImConfigEntity
 * fetches the IM config, stores the role, fills the tab names and fragments for that role, then
 * logs into the Tencent IM SDK. Only after login succeeds does a 10-second polling loop start. For
 * role 1 each tick reloads single-chat teacher entries and joined groups merged with their
 * conversations; for other roles it reloads joined groups and the full sorted conversation list.
 * Results replace the contents of observable lists bound by the UI, one-shot signals go through
 * SingleLiveEvent fields, and unread state is posted as MainNoReadEvent on EventBus. Notices are
 * paged separately through refresh and load-more calls.
 */
package com.melsanor.kan_dian.ui.home.viewmodel

import android.app.Application
import android.util.Log

import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableBoolean
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.net.BaseModel
import com.melsanor.kan_dian.api.RequestModel
import com.melsanor.kan_dian.entity.GroupListEntity
import com.melsanor.kan_dian.entity.ImConfigEntity
import com.melsanor.kan_dian.entity.Notice
import com.melsanor.kan_dian.entity.NoticeDetailsEntity
import com.melsanor.kan_dian.entity.NoticeInfo
import com.melsanor.kan_dian.entity.NoticeListEntity
import com.melsanor.kan_dian.entity.TeacherListEntity
import com.melsanor.kan_dian.evevt.MainNoReadEvent
import com.melsanor.kan_dian.ui.home.fragment.AddressBookFragment
import com.melsanor.kan_dian.ui.home.fragment.GroupConversationListFragment
import com.melsanor.kan_dian.ui.home.fragment.ImGroupFragment
import com.melsanor.kan_dian.ui.home.fragment.LastMessageFragment
import com.melsanor.kan_dian.ui.home.fragment.MessageNoticeFragment
import com.melsanor.kan_dian.ui.home.fragment.TeacherListFragment
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

class MessageViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Filled only by requestTeacherList; each successful poll clears it and refills it in
     * conversation order.
     */
    val teacherListObservable = ObservableArrayList<TeacherListEntity>()
    /**
     * Role-1 group list: one entity per joined group, with conversation info attached when a
     * matching group conversation exists.
     */
    val groupListObservable = ObservableArrayList<GroupListEntity>()
    /**
     * Joined groups for roles other than 1, replaced wholesale by requestGroupList.
     */
    val joinGroupListObservable = ObservableArrayList<V2TIMGroupInfo>()
    /**
     * Filled once in requestImConfigEntity, in the same order as tabsNameObservableList, so index
     * i of each describes the same tab.
     */
    val contentFragments = mutableListOf<Fragment>()
    /**
     * Notice pages in server order; the last item's noticeId is the cursor for the next load-more.
     */
    val noticeListObservable = ObservableArrayList<Notice>()
    val enterConversationActEvent = SingleLiveEvent<ChatInfo>()
    val groupItemRefreshEvent = SingleLiveEvent<Int>()
    val groupItemNameRefreshEvent = SingleLiveEvent<Int>()
    val groupItemAvatarRefreshEvent = SingleLiveEvent<Int>()
    /**
     * True only when the last notice response had hasMore == 1; a null response sets it false.
     */
    val noticeListHasMoreObservable = ObservableBoolean(false)
    /**
     * Set false when a notice request starts and true when it succeeds, errors or reports an
     * exception, so the refresh view can stop in every case.
     */
    val closeSmartRefreshObservable = ObservableBoolean()
    val noticeDetailsEvent = SingleLiveEvent<NoticeInfo>()
    val teacherItemRefreshEvent = SingleLiveEvent<Int>()
    val teacherItemNameRefreshEvent = SingleLiveEvent<Int>()
    /**
     * Carries 1 after the role-1 tabs are set up and 0 after the other tabs are.
     */
    val initParentFragmentsEvent = SingleLiveEvent<Int>()
    //作为学生端的会话列表，班主任还是辅导员
    val conversationListObservable = ObservableArrayList<V2TIMConversation>()
    /**
     * Stays -1 until the config response arrives. Polling starts only after login, which follows
     * setting this, so ticks see the real role.
     */
    var userRole = -1
    /**
     * Tab titles, added once per ViewModel by requestImConfigEntity.
     */
    val tabsNameObservableList = ObservableArrayList<String>()
    /**
     * Holds the polling subscription so onCleared can stop it.
     */
    private val compositeDisposable = CompositeDisposable()

    companion object {
        /**消息自动刷新间隔*/
        const val NewMessageRefreshTimer = 1000 * 10
    }

    /**
     * Reset and recomputed by each requestGroupConversationList result. It is ORed with the
     * friends flag for the badge, so either list can keep the badge on.
     */
    internal var isHasGroupNewMessage = false//班级群是否有新消息
    /**
     * Reset and recomputed by each requestTeacherList profile lookup, then combined with the group
     * flag.
     */
    internal var isHasFriendsNewMessage = false//好友是否有新消息
    /**
     * The initial delay is 0, so the first refresh runs at once, then every 10 s. Ticks are
     * observed on the main thread because the observable lists feed the UI.
     */
    fun addAutoRefreshGroupList() {
        compositeDisposable.add(
            Observable.interval(
                0L,
                NewMessageRefreshTimer.toLong(),
                TimeUnit.MILLISECONDS
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Logs the tick count and the wall-clock time of each refresh.
                    Log.i(
                        this::class.java.simpleName,
                        "group list refresh $it ${SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(
                            System.currentTimeMillis()
                        )}"
                    )
                    // Role 1 polls teachers and merged group conversations. Any other value,
                    // including -1, takes the joined-group and conversation-list path.
                    if (userRole == 1) {//班主任
                        requestTeacherList()
                        requestGroupConversationList()
                    } else {
                        requestGroupList()
                        requestConversationList()
                    }
                }
        )
    }

    override fun onCleared() {
        // Disposes the interval so polling stops with the ViewModel.
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * Chooses between replacing the notice list (refresh) and appending to it (load more).
     */
    private var isNoticeRefresh: Boolean = true

    private fun requestNoticeData() {
        closeSmartRefreshObservable.set(false)
        // Refresh, or an empty list, sends a null cursor for the first page. Load more sends the
        // last notice's id. For example, with 10 notices loaded, load more passes the 10th
        // noticeId and asks for 10 more.
        val messageId = if (noticeListObservable.isNullOrEmpty().not() && isNoticeRefresh.not()) noticeListObservable[noticeListObservable.size - 1].noticeId else null
        RequestModel().requestNoticeList(messageId, 10, PublishSubject.create<Lifecycle.Event>(), object : SuccessCallbacks<NoticeListEntity>() {
            override fun onSuccess(data: NoticeListEntity?) {
                // Clearing waits for the response, so old notices stay visible while a refresh is
                // in flight.
                if (isNoticeRefresh) {
                    noticeListObservable.clear()
                }
                data?.noticeList?.let { noticeListObservable.addAll(it) }
                noticeListHasMoreObservable.set(data?.hasMore == 1)
                closeSmartRefreshObservable.set(true)
            }

            // On failure the list and hasMore flag are left unchanged; only the refresh indicator
            // is released.
            override fun onError(e: Throwable?) {
                super.onError(e)
                closeSmartRefreshObservable.set(true)
            }

            override fun onException(model: BaseModel<*>?) {
                super.onException(model)
                closeSmartRefreshObservable.set(true)
            }
        })
    }

    /**
     * Resets paging: the next response replaces the whole notice list.
     */
    fun noticeRefresh() {
        isNoticeRefresh = true
        requestNoticeData()
    }

    /**
     * Requests the page after the last loaded notice and appends it.
     */
    fun noticeLoadMore() {
        isNoticeRefresh = false
        requestNoticeData()
    }

    /**
     * Fetches the IM config, sets userRole, builds the tab set for that role, signals the parent,
     * then logs into IM with imAccount and sig. A null config changes nothing. A login error is
     * ignored, so polling never starts in that case.
     */
    fun requestImConfigEntity() {
        RequestModel().requestImConfig(PublishSubject.create<Lifecycle.Event>(), object : SuccessCallbacks<ImConfigEntity>() {
            override fun onSuccess(data: ImConfigEntity?) {
                data?.apply {
                    userRole = this.role
                    if (this.role == 1) {
                        // Tab names and fragments are added only while their lists are empty, so
                        // repeated config responses do not duplicate them.
                        if (tabsNameObservableList.isEmpty()) tabsNameObservableList.addAll(mutableListOf("班主任", "班级群", "公告"))
                        if (contentFragments.isNullOrEmpty()) contentFragments.addAll(arrayListOf(
                            TeacherListFragment.newInstance(),
                            GroupConversationListFragment.newInstance(),
                            MessageNoticeFragment.newInstance()
                        ))
                        // Posted on every config response, even when the tabs and fragments
                        // already existed.
                        initParentFragmentsEvent.value = 1
                    } else {
                        if (tabsNameObservableList.isEmpty()) tabsNameObservableList.addAll(mutableListOf("消息", "班级群", "通讯录"))
                        if (contentFragments.isNullOrEmpty()) contentFragments.addAll(arrayListOf(
                            LastMessageFragment.newInstance(),
                            ImGroupFragment.newInstance(), AddressBookFragment.newInstance()
                        ))
                        initParentFragmentsEvent.value = 0
                    }
                    // Polling is started only from this login success callback.
                    V2TIMManager.getInstance().login(this.imAccount, this.sig, object : V2TIMCallback {
                        override fun onSuccess() {
                            addAutoRefreshGroupList()
                        }

                        override fun onError(code: Int, desc: String?) {
                        }
                    })
                }
            }
        })
    }

    /**
     * Reloads whichever group list belongs to the current role.
     */
    fun removeGroup() {
        if (userRole == 1) {
            requestGroupConversationList()
        } else {
            requestGroupList()
        }
    }

    /**
     * Runs only when IM is logged in. Step one turns the joined groups into entities. Step two
     * scans the first 100 conversations and attaches each group conversation to the entity with
     * the same groupID. The resulting list replaces groupListObservable. Errors from either step
     * reach an empty handler, so the list keeps its previous contents.
     */
    fun requestGroupConversationList() {
        if (V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED) {
            Observable.create<List<V2TIMGroupInfo>> { emitter ->
                V2TIMManager.getGroupManager().getJoinedGroupList(object : V2TIMValueCallback<List<V2TIMGroupInfo>?> {
                    override fun onSuccess(t: List<V2TIMGroupInfo>?) {
                        if (t != null) {
                            emitter.onNext(t)
                        } else {
                            // A null group list completes without emitting, so the displayed list
                            // is not replaced.
                            emitter.onComplete()
                        }
                    }

                    override fun onError(code: Int, desc: String?) {
                        // The SDK error code is dropped; only the description goes into the
                        // exception.
                        emitter.onError(Exception(desc))
                    }
                })
            }
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    val list = ArrayList<GroupListEntity>()
                    for (li in it) {
                        list.add(GroupListEntity(groupInfo = li))
                    }
                    Observable.create<List<GroupListEntity>> { emitter1 ->
                        V2TIMManager.getConversationManager().getConversationList(
                            0,
                            100,
                            object : V2TIMValueCallback<V2TIMConversationResult> {
                                override fun onSuccess(t1: V2TIMConversationResult?) {
                                    // Reset before the scan so the flag reflects only this
                                    // response.
                                    isHasGroupNewMessage = false
                                    t1?.conversationList?.let { conversationList ->
                                        if (conversationList.isNotEmpty()) {
                                            for (conversation in conversationList) {
                                                // Single chats are skipped. Only group
                                                // conversations are matched to entities by groupID.
                                                if (conversation.type == V2TIMConversation.V2TIM_C2C) {
                                                } else {
                                                    for (i in 0..list.size - 1) {
                                                        val entity = list[i]
                                                        if (entity?.groupInfo?.groupID == conversation?.groupID) {
                                                            entity.conversationInfo = conversation
                                                            // Every matched group is marked unread-flag false,
                                                            // whatever its unreadCount.
                                                            entity.msgReadFlag = false
                                                            // The first matched group with unread messages sets
                                                            // the flag; later ones cannot change it.
                                                            if (!isHasGroupNewMessage && conversation?.unreadCount!! > 0) {
                                                                isHasGroupNewMessage = true
                                                            }
                                                            // Stops at the first entity with that groupID, so
                                                            // each conversation attaches to one entity only.
                                                            break
                                                        }
                                                    }
                                                }
                                            }
                                            //更新底部泡泡，消息table
                                            EventBus.getDefault().post(
                                                MainNoReadEvent(
                                                    isHasGroupNewMessage || isHasFriendsNewMessage
                                                )
                                            )
                                        }
                                    }
                                    // Emitted even when the conversation list is null or empty.
                                    // Then no entity gets conversation info, and no badge event is
                                    // posted.
                                    emitter1.onNext(list)
                                }

                                override fun onError(code: Int, desc: String?) {
                                    emitter1.onError(Exception(desc))
                                }
                            })
                    }
                }
                .subscribe({
                    // Replaces the contents rather than merging, so groups that are no longer
                    // joined disappear.
                    groupListObservable.clear()
                    groupListObservable.addAll(it)
                }, {

                })
        }
    }

    //获取班主任列表
    fun requestTeacherList() {
        // Runs only when logged in. It takes single chats from the first 100 conversations,
        // fetches those users' profiles, and builds one TeacherListEntity per conversation in
        // conversation order. The result replaces teacherListObservable.
        if (V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED) {
            Observable.create<List<V2TIMConversation>> { emitter ->
                V2TIMManager.getConversationManager().getConversationList(
                    0,
                    100,
                    object : V2TIMValueCallback<V2TIMConversationResult> {
                        override fun onSuccess(t: V2TIMConversationResult?) {
                            t?.let {
                                val conversationList = ArrayList<V2TIMConversation>()
                                // Only single chats among the first 100 conversations become
                                // teacher entries.
                                t?.conversationList?.let { conversations ->
                                    for (it in conversations) {
                                        if (it.type == V2TIMConversation.V2TIM_C2C) {
                                            conversationList.add(it)
                                        }
                                    }
                                }
                                Log.i(this@MessageViewModel::class.java.simpleName, ">>>>>" + Gson().toJson(conversationList))
                                // Emitted only for a non-null result; a null result leaves the
                                // chain waiting and the list unchanged.
                                emitter.onNext(conversationList)
                            }
                        }

                        override fun onError(code: Int, desc: String?) {
                            // The SDK code and description are dropped; the error reaches an empty
                            // handler.
                            emitter.onError(Throwable())
                        }
                    })
            }
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    Observable.create<List<TeacherListEntity>> { emitter ->
                        val userIdList = ArrayList<String>()
                        // One userID per single chat, in the same order as the conversations.
                        for (user in it) {
                            userIdList.add(user.userID)
                        }
                        V2TIMManager.getInstance().getUsersInfo(userIdList, object : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
                            override fun onSuccess(t: List<V2TIMUserFullInfo>?) {
                                val list = ArrayList<TeacherListEntity>()
                                isHasFriendsNewMessage = false
                                t?.let { userFulls ->
                                    for (j in 0..it.size - 1) {
                                        val bean = TeacherListEntity()
                                        bean.conversationInfo = it[j]
                                        for (info in userFulls) {
                                            if (info.userID == it[j].userID) {
                                                bean.info = info
                                            }
                                        }
                                        // The flag is reset on every fetch. The badge combines
                                        // it with the group flag.
                                        if (!isHasFriendsNewMessage && it[j].unreadCount > 0) {
                                            isHasFriendsNewMessage = true
                                        }
                                        list.add(bean)
                                    }
                                    //更新底部泡泡，消息table
                                    EventBus.getDefault().post(
                                        MainNoReadEvent(
                                            isHasFriendsNewMessage || isHasGroupNewMessage
                                        )
                                    )
                                }
                                // When the profile result is null, this emits an empty list and
                                // the teacher list is cleared.
                                emitter.onNext(list)
                            }

                            // A profile lookup error emits nothing, so the teacher list keeps its
                            // previous entries.
                            override fun onError(code: Int, desc: String?) {
                            }
                        })
                    }
                }
                .subscribe({
                    teacherListObservable.clear()
                    teacherListObservable.addAll(it)
                }, {

                })
        }
    }

    /**
     * 获取当前用户所在组列表
     */
    private fun requestGroupList() {
        // Joined groups go straight into joinGroupListObservable; a null result clears it. Errors
        // are only logged.
        if (V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED) {
            V2TIMManager.getGroupManager()
                .getJoinedGroupList(object : V2TIMValueCallback<List<V2TIMGroupInfo>?> {
                    override fun onSuccess(t: List<V2TIMGroupInfo>?) {
                        joinGroupListObservable.clear()
                        joinGroupListObservable.addAll(t ?: arrayListOf())
                    }

                    override fun onError(code: Int, desc: String?) {
                        Log.e(
                            this@MessageViewModel::class.java.simpleName,
                            "getJoinedGroupList error $code $desc"
                        )
                    }
                })
        }
    }

    /**
     * Loads the first 100 conversations, sorts them and replaces conversationListObservable.
     * Unlike the other loaders it does not check the login status first. SDK errors are ignored.
     */
    fun requestConversationList() {
        V2TIMManager.getConversationManager()
            .getConversationList(
                0,
                100,
                object : V2TIMValueCallback<V2TIMConversationResult> {
                    override fun onSuccess(t: V2TIMConversationResult?) {
                        t?.conversationList?.let {
                            // This sorts the list in place, newest last message first. A
                            // conversation without a last message counts as timestamp 0 and sinks
                            // to the bottom; equal timestamps keep their order.
                            Collections.sort(
                                it,
                                Comparator<V2TIMConversation> { p0, p1 ->
                                    (p1?.lastMessage?.timestamp ?: 0).compareTo(p0?.lastMessage?.timestamp ?: 0)
                                })
                            conversationListObservable.clear()
                            conversationListObservable.addAll(it)
                            // Counts conversations with unread messages. For example, unread
                            // counts 0, 2, 0 give 1, so the badge event is true.
                            val unreadCount = it.filter {
                                it.unreadCount > 0
                            }.size
                            // This badge depends only on this list and ignores the group and
                            // friends flags.
                            EventBus.getDefault().post(MainNoReadEvent(unreadCount > 0))
                        }
                    }

                    override fun onError(code: Int, desc: String?) {
                    }
                })
    }

    /**
     * Looks up one notice. A missing noticeInfo shows a short toast; otherwise the info is
     * published through noticeDetailsEvent. Failure callbacks use SuccessCallbacks' defaults.
     */
    fun requestNoticeDetails(noticeId: String) {
        RequestModel().requestNoticeDetails(noticeId, PublishSubject.create<Lifecycle.Event>(), object : SuccessCallbacks<NoticeDetailsEntity>() {
            override fun onSuccess(data: NoticeDetailsEntity?) {
                if (data?.noticeInfo == null) ToastUtils.showShort("未查询到通知详情") else noticeDetailsEvent.value = data?.noticeInfo
            }
        })
    }
}
