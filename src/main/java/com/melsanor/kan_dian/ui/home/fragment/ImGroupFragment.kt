/*
 * Shows a list of groups, each row with its name and avatar, and opens that group's chat when a
 * row is tapped. MessageViewModel comes from the parent fragment's store, so this fragment shares
 * one instance with sibling fragments under the same parent, and that instance is handed to the
 * layout binding. The fragment itself never sets row data; mRvAdapter only gets rows through
 * setNewData from outside, such as the rv_ImJoinGroupList binding adapter.
 */
package com.melsanor.kan_dian.ui.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melsanor.comm_core.utils.GlideUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.databinding.FragmentImGroupBinding
import com.melsanor.kan_dian.ui.chat.enterChatAct
import com.melsanor.kan_dian.ui.home.viewmodel.MessageViewModel
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

class ImGroupFragment : Fragment() {

    /**
     * Built once per fragment instance. If item is null, the name and image are both passed as
     * null.
     */
    private val mRvAdapter: BaseQuickAdapter<V2TIMGroupInfo, BaseViewHolder> =
            object : BaseQuickAdapter<V2TIMGroupInfo, BaseViewHolder>(R.layout.item_im_join_group_01) {
                override fun convert(helper: BaseViewHolder, item: V2TIMGroupInfo?) {
                    helper.setText(R.id.mTvGroupName, item?.groupName)
                    GlideUtils.loadImg(helper.getView<ImageView>(R.id.mIconsViews), item?.faceUrl)
                }
            }

    private var viewModel: MessageViewModel? = null
    private var dataBinding: FragmentImGroupBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when there is no parent fragment. Then every viewModel use below is skipped and the
        // role falls back to -1.
        viewModel = parentFragment?.let { ViewModelProvider(it).get(MessageViewModel::class.java) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment manager adds the returned view itself.
        dataBinding = FragmentImGroupBinding.inflate(inflater,container,false)
        dataBinding?.viewModel = viewModel
        return dataBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataBinding?.mRvJoinGroupList?.run {
            layoutManager = LinearLayoutManager(requireContext())
            mRvAdapter.setOnItemClickListener { adapter, view, position ->
                val groupInfo = adapter.data[position] as V2TIMGroupInfo
                requireContext().enterChatAct(ChatInfo().apply {
                    type = V2TIMConversation.V2TIM_GROUP
                    id = groupInfo.groupID
                    chatName = groupInfo.groupName
                }, viewModel?.userRole ?: -1, 0)
            }
            adapter = mRvAdapter
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = ImGroupFragment()
    }
}
