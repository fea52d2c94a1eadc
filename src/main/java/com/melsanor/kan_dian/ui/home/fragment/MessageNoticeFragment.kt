/*
 * Shows the notice list page with pull-to-refresh and load-more, backed by the MessageViewModel of
 * its parent fragment. Tapping a notice asks the view model for its details, and the view model's
 * noticeDetailsEvent then opens the details screen. The list is refreshed when the view is first
 * created, on every resume and whenever the fragment is shown again after being hidden.
 */
package com.melsanor.kan_dian.ui.home.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.databinding.FragmentMessageNoticeBinding
import com.melsanor.kan_dian.ui.home.activity.openNoticeDetailsAct
import com.melsanor.kan_dian.ui.home.adapter.MessageNoticeAdapter
import com.melsanor.kan_dian.ui.home.viewmodel.MessageViewModel

class MessageNoticeFragment : Fragment() {

    companion object {

        fun newInstance(): MessageNoticeFragment {
            return MessageNoticeFragment()
        }
    }


    private lateinit var dataBinding: FragmentMessageNoticeBinding

    private lateinit var viewModel: MessageViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dataBinding = FragmentMessageNoticeBinding.inflate(inflater, container, false)

        // requireParentFragment throws unless this fragment is hosted as a child, and it shares
        // MessageFragment's view model. The observer is tied to viewLifecycleOwner so it stops
        // with the view, and null payloads are ignored.
        viewModel =
            ViewModelProvider(requireParentFragment()).get(MessageViewModel::class.java).apply {
                noticeDetailsEvent.observe(viewLifecycleOwner, Observer {
                    it?.also { openNoticeDetailsAct(requireContext(), it) }
                })
            }
        dataBinding.viewModel = viewModel
        return dataBinding.root
    }

    /**
     * Only show and hide transactions call this, so it covers re-showing, which onResume does not.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            Log.i(javaClass.simpleName, "refresh onHiddenChanged")
            viewModel.noticeRefresh()
        }
    }

    /**
     * Under the parent pager's resume-only-current behaviour this runs when the page becomes
     * current. On first display it adds to the refresh in onViewCreated, so two refreshes are
     * issued.
     */
    override fun onResume() {
        super.onResume()
        Log.i(javaClass.simpleName, "refresh onResume")
        viewModel.noticeRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.view?.findViewById<RecyclerView>(R.id.mRvMessageNotice)!!.apply {
            layoutManager = LinearLayoutManager(this@MessageNoticeFragment.requireContext())
            // The click callback may pass null, and only a non-null item requests details by its
            // noticeId.
            adapter = MessageNoticeAdapter {

                it?.also {
                    viewModel.requestNoticeDetails(it.noticeId)
                }
            }
        }

        this.view?.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)!!
            .apply {
                // A pull-down gesture calls noticeRefresh and a pull-up gesture calls
                // noticeLoadMore on the view model.
                this.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        viewModel.noticeRefresh()
                    }

                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                        viewModel.noticeLoadMore()
                    }


                })
            }


        viewModel.noticeRefresh()

    }


}
