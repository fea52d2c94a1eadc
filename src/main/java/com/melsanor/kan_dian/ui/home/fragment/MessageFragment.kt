/*
 * Builds a three-page message center in which a tab RadioGroup and a ViewPager keep each other in
 * sync, with the pages supplied as child fragments by a MessageViewModel. onCreate creates the
 * view model and observes two of its events. One opens a chat screen when the IM SDK reports a
 * logged-in state, and otherwise shows an expiry toast and posts a logout event. The other
 * installs the pager adapter and jumps to the emitted page. onViewCreated wires the tabs and the
 * pager, and loadData then asks the view model for IM config or for conversation and teacher
 * lists, depending on login status.
 */
package com.melsanor.kan_dian.ui.home.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.melsanor.comm_core.helper.EventBusHelper
import com.melsanor.comm_core.helper.setGone
import com.melsanor.helper.LoginOutEntity
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.databinding.FragmentMessageBinding
import com.melsanor.kan_dian.ui.chat.enterChatAct
import com.melsanor.kan_dian.ui.home.viewmodel.MessageViewModel
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.utils.ToastUtil

/**
 * <pre>
 *     desc   : 消息列表fragment
 * </pre>
 */
class MessageFragment : Fragment() {

    companion object {

        @JvmStatic
        fun newInstance(): MessageFragment {

            return MessageFragment()
        }
    }

    var viewModel: MessageViewModel? = null

    private var dataBinding: FragmentMessageBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The trailing true makes these logging callbacks recursive, so fragments nested inside
        // the pager pages are logged as well as the direct children.
        childFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
                    super.onFragmentStarted(fm, f)
                    Log.i(this@MessageFragment.javaClass.simpleName, "onFragmentStarted >>> ${f::class.java.name}")
                }

                override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                    super.onFragmentResumed(fm, f)
                    Log.i(this@MessageFragment.javaClass.simpleName, "onFragmentResumed >>> ${f::class.java.name}")
                }

                override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
                    super.onFragmentPaused(fm, f)
                    Log.i(this@MessageFragment.javaClass.simpleName, "onFragmentPaused >>> ${f::class.java.name}")
                }

                override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
                    super.onFragmentStopped(fm, f)
                    Log.i(this@MessageFragment.javaClass.simpleName, "onFragmentStopped >>> ${f::class.java.name}")
                }

                override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                    super.onFragmentDestroyed(fm, f)
                    Log.i(this@MessageFragment.javaClass.simpleName, "onFragmentDestroyed >>> ${f::class.java.name}")
                }
            },
            true
        )

        // The view model is scoped to this fragment, so child pages that call
        // ViewModelProvider(requireParentFragment()) get this same instance. The observers use the
        // fragment itself as owner because no view exists yet in onCreate.
        viewModel =
            ViewModelProvider(this).get(MessageViewModel::class.java).apply {

                enterConversationActEvent.observe(this@MessageFragment, Observer {

                    if (V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED) {
                        // If viewModel is null the user role falls back to -1.
                        enterChatAct(requireContext(), it, this@MessageFragment.viewModel?.userRole ?: -1)
                    } else {
                        ToastUtil.toastShortMessage("登录过期，请重新登录")
                        EventBusHelper.post(LoginOutEntity())
                    }
                })
                // The pager has no adapter until this event fires, and the emitted Int is the page
                // index to show. getItem uses !!, so contentFragments must be non-null and hold at
                // least getCount entries. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the
                // visible page reach onResume, which is where the notice page refreshes.
                initParentFragmentsEvent.observe(this@MessageFragment, Observer {

                    dataBinding?.mViewPagerConversationList?.adapter =

                        object : FragmentStatePagerAdapter(
                            childFragmentManager,
                            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
                        ) {
                            override fun getItem(position: Int): Fragment {
                                return viewModel?.contentFragments?.get(position)!!
                            }

                            override fun getCount(): Int {
                                return viewModel?.contentFragments?.size ?: 0
                            }

                        }
                    // Maps the index to a tab: 0 is teachers, 1 is groups, 2 is notices, and any
                    // other value selects groups. Checking the tab also fires the tab listener,
                    // which moves the pager.
                    view?.findViewById<RadioGroup>(R.id.mRgMessageTabs)!!.check(
                        when (it) {
                            0 -> R.id.mRbTeacherList
                            1 -> R.id.mRbGroupList
                            2 -> R.id.mRbNotice
                            else -> R.id.mRbGroupList
                        }
                    )

                    dataBinding?.mViewPagerConversationList?.setCurrentItem(it)

                })
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Hands the view model to the binding for use in layout expressions.
        dataBinding = FragmentMessageBinding.inflate(inflater, container, false).apply {
            viewModel = this@MessageFragment.viewModel
        }

        return dataBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dataBinding?.mTvTitle?.also {
            it.setTitle("消息中心")
            it.leftView?.setGone()
        }

        // Maps a tab to a page: teachers is 0, groups is 1, notices is 2, and an unknown id is 0.
        dataBinding?.mRgMessageTabs?.setOnCheckedChangeListener { group, checkedId ->

            this@MessageFragment.view?.findViewById<ViewPager>(R.id.mViewPagerConversationList)!!.setCurrentItem(
                when (checkedId) {
                    R.id.mRbTeacherList -> 0
                    R.id.mRbGroupList -> 1
                    R.id.mRbNotice -> 2
                    else -> 0
                }
            )
        }
        // Default selection is the group tab, which the listener above turns into a request for
        // page 1.
        dataBinding?.mRgMessageTabs?.check(R.id.mRbGroupList)

        dataBinding?.mViewPagerConversationList?.addOnPageChangeListener(object :

            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Reverse sync from page to tab, with the same mapping as the event handler in
            // onCreate. The two listeners do not loop, because RadioGroup.check returns early for
            // an id that is already checked.
            override fun onPageSelected(position: Int) {
                this@MessageFragment.view?.findViewById<RadioGroup>(R.id.mRgMessageTabs)!!.check(
                    when (position) {
                        0 -> R.id.mRbTeacherList
                        1 -> R.id.mRbGroupList
                        2 -> R.id.mRbNotice
                        else -> R.id.mRbGroupList
                    }
                )
            }
        })

        loadData()
    }

    /**
     * Only the logged-out status requests the IM config. Every other status, including an
     * in-progress login, requests the group conversations and the teacher list.
     */
    private fun loadData() {
        if (V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGOUT) {
            viewModel?.requestImConfigEntity()
        } else {
            viewModel?.requestGroupConversationList()
            viewModel?.requestTeacherList()
        }
    }

    /**
     * Lets a caller holding this fragment trigger the notice refresh on the shared view model.
     */
    fun refreshNotice() {
        viewModel?.noticeRefresh()
    }

}
