/*
 * Shows the recent conversation list and opens the chat for a tapped conversation. Like its
 * sibling, it takes the shared MessageViewModel from the parent fragment's store and binds it into
 * the layout. It attaches the list adapter in onViewCreated and only then asks the view model to
 * request the conversation list.
 */
package com.melsanor.kan_dian.ui.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.melsanor.kan_dian.databinding.FragmentLastMessageBinding
import com.melsanor.kan_dian.ui.chat.enterChatAct
import com.melsanor.kan_dian.ui.home.adapter.LastMessageConversationListAdapter
import com.melsanor.kan_dian.ui.home.viewmodel.MessageViewModel
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

class LastMessageFragment : Fragment() {
    private var viewModel: MessageViewModel? = null
    private var dataBinding: FragmentLastMessageBinding? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = parentFragment?.let { ViewModelProvider(it).get(MessageViewModel::class.java) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dataBinding = FragmentLastMessageBinding.inflate(inflater,container,false)
        dataBinding?.viewModel = viewModel
        return dataBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataBinding?.mRvLastMessage?.run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = LastMessageConversationListAdapter { info, _ ->
                requireContext().enterChatAct(ChatInfo().apply {
                    type = info.type
                    // Uses userID, but falls back to groupID when userID is null or blank. For
                    // example, userID "" and groupID "g1" give id "g1".
                    id = if (info.userID.isNullOrBlank()) info.groupID else info.userID
                    chatName = info.showName
                }, viewModel?.userRole ?: -1, info.unreadCount)
            }.let {
                // Stable ids let RecyclerView match rows across data changes by id rather than by
                // position.
                it.setHasStableIds(true)
                it
            }
            // Tells RecyclerView that item changes never change its own size, so it can skip
            // re-measuring itself.
            setHasFixedSize(true)
        }
        // Runs each time the view is created, so coming back from the back stack requests the list
        // again.
        viewModel?.requestConversationList()
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            LastMessageFragment().apply {
                arguments = Bundle().apply {

                }
            }
    }
}
