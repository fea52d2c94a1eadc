/*
 * Shows the teacher conversation list and opens a one-to-one chat when a row is tapped. The
 * MessageViewModel comes from the parent fragment's ViewModelProvider, so this fragment shares it
 * with the parent. Rows come through the data binding, and two LiveData events tell the adapter
 * which position to redraw. The observers are registered in onCreateView but use mAdapter, which
 * is assigned only in onViewCreated. This works because LiveData delivers values only once the
 * view lifecycle is started, and that happens after onViewCreated.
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
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.databinding.FragmentTeacherListBinding
import com.melsanor.kan_dian.ui.chat.enterChatAct
import com.melsanor.kan_dian.ui.home.adapter.TeacherListAdapter
import com.melsanor.kan_dian.ui.home.viewmodel.MessageViewModel
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

class TeacherListFragment : Fragment() {
    companion object {
        fun newInstance(): TeacherListFragment {
            return TeacherListFragment()
        }
    }

    private lateinit var dataBinding: FragmentTeacherListBinding
    private lateinit var mAdapter: TeacherListAdapter
    private var viewModel: MessageViewModel? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dataBinding = FragmentTeacherListBinding.inflate(inflater, container, false)
        // requireParentFragment throws if this fragment is not nested inside another fragment.
        val vm = ViewModelProvider(requireParentFragment()).get(MessageViewModel::class.java)
        vm.teacherItemRefreshEvent.observe(viewLifecycleOwner, { refreshIndex ->
            mAdapter.notifyItemChanged(refreshIndex, 0)
            // The list is re-sorted after an item refresh but not after a name refresh.
            mAdapter.sort()
        })
        vm.teacherItemNameRefreshEvent.observe(viewLifecycleOwner, { refreshIndex ->
            mAdapter.notifyItemChanged(refreshIndex, 1)
        })
        viewModel = vm
        // The layout binds its data from the view model handed over here.
        dataBinding.viewModel = vm
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val mRvTeacherList = requireView().findViewById<RecyclerView>(R.id.mRvTeacherList)
        mRvTeacherList.layoutManager = LinearLayoutManager(requireContext())
        mAdapter = TeacherListAdapter { info, pos ->
            val chatInfo = ChatInfo().apply {
                // This is the Tencent IM one-to-one (C2C) conversation type. The id and name are
                // null when the row has no user info.
                type = V2TIMConversation.V2TIM_C2C
                id = info.info?.userID
                chatName = info.info?.nickName
            }
            enterChatAct(
                requireContext(),
                chatInfo,
                viewModel?.userRole ?: -1,
                info.conversationInfo?.unreadCount
            )
        }
        // This must come before the adapter is assigned below, because setHasStableIds throws once
        // the adapter has observers.
        mAdapter.setHasStableIds(true)
        mRvTeacherList.adapter = mAdapter
    }

}
