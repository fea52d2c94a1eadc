/*
 * Lists group conversations held by the parent fragment's MessageViewModel in a RecyclerView.
 * Tapping a row marks it read and opens the group chat. LiveData events from the view model
 * trigger partial row refreshes, each with its own payload code. A GroupRemoveEvent arriving
 * through EventBus asks the view model to remove a group.
 */
package com.melsanor.kan_dian.ui.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.databinding.FragmentGroupConversationListBinding
import com.melsanor.kan_dian.ui.chat.GroupRemoveEvent
import com.melsanor.kan_dian.ui.chat.enterChatAct
import com.melsanor.kan_dian.ui.home.adapter.GroupConversationListAdapter
import com.melsanor.kan_dian.ui.home.viewmodel.MessageViewModel
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupConversationListFragment : Fragment() {

    lateinit var viewModel: MessageViewModel

    private lateinit var mAdapter: GroupConversationListAdapter
    private lateinit var binding: FragmentGroupConversationListBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentGroupConversationListBinding.inflate(inflater, container, false).also {
            // Scoping to the parent fragment shares one MessageViewModel with the parent.
            // requireParentFragment throws IllegalStateException if this fragment is not hosted
            // inside another fragment.
            viewModel = ViewModelProvider(requireParentFragment()).get(MessageViewModel::class.java)
            it.viewModel = viewModel
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // onStart can run many times while unregister happens only in onDestroy. EventBus throws
        // if the same subscriber is registered twice, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val mRvGroupList = requireView().findViewById<RecyclerView>(R.id.mRvGroupList)
        mRvGroupList.layoutManager = LinearLayoutManager(requireContext())
        mRvGroupList.setHasFixedSize(true)
        // msgReadFlag is set before notifyItemChanged so the rebind shows the read state. The chat
        // is then opened as a group conversation, with id and name taken from groupInfo (null if
        // it is absent) and the current unread count.
        mAdapter = GroupConversationListAdapter { data, position ->
            data.msgReadFlag = true
            mRvGroupList.adapter?.notifyItemChanged(position)
            enterChatAct(
                requireContext(),
                ChatInfo().apply {
                    type = V2TIMConversation.V2TIM_GROUP
                    id = data.groupInfo?.groupID
                    chatName = data.groupInfo?.groupName
                },
                viewModel.userRole,
                data.conversationInfo?.unreadCount
            )
        }
        // setHasStableIds must be called before the adapter is attached. RecyclerView throws if it
        // changes once observers are registered.
        mAdapter.setHasStableIds(true)
        mRvGroupList.adapter = mAdapter
        (mRvGroupList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        viewModel.groupItemRefreshEvent.observe(viewLifecycleOwner) {
            // A null position falls back to item 0. Payload 0 marks a general update and is the
            // only one followed by sort(); payloads 1 and 2 mark name and avatar updates.
            mAdapter.notifyItemChanged(it ?: 0, 0)
            mAdapter.sort()
        }
        viewModel.groupItemNameRefreshEvent.observe(viewLifecycleOwner) {
            mAdapter.notifyItemChanged(it ?: 0, 1)
        }
        viewModel.groupItemAvatarRefreshEvent.observe(viewLifecycleOwner) {
            mAdapter.notifyItemChanged(it ?: 0, 2)
        }
    }

    companion object {
        fun newInstance() = GroupConversationListFragment()
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun removeConversation(groupMoveEvent: GroupRemoveEvent) {
        viewModel.run {
            if (groupListObservable != null) {
                removeGroup()
            }
        }
    }
}
