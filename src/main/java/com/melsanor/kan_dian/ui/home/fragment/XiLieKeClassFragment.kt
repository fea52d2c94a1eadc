/*
 * Shows a list of series courses for the batch in batchId, with a header view, a fixed spacer
 * footer and a placeholder footer that appears only for short lists. initView builds the header,
 * adapter and footers, then calls loadMessage. loadMessage requests data with the current attended
 * value and fills both the header and the adapter. Pull-to-refresh, a XiLieKeClassRefreshEvent or
 * a pick in the header each call loadMessage again. batchId and standalone live in the companion
 * object, so every instance shares them, and they are read when the view is set up and when a
 * request is sent.
 */
package com.melsanor.kan_dian.ui.home.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.net.BaseModel
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.comm_core.weight.commtitle.OnTitleLeftListener
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.api.ApiFactory
import com.melsanor.kan_dian.base.KTFragment
import com.melsanor.kan_dian.download.DownLoadBottomDialog1
import com.melsanor.kan_dian.download.DownLoadManager
import com.melsanor.kan_dian.ui.home.adapter.XiLieKeAdapter
import com.melsanor.kan_dian.ui.home.bean.XiLieKeClassBean
import com.melsanor.kan_dian.ui.home.view.XiLieKeClassHeadView
import com.melsanor.kan_dian.ui.qbank.work.QuestionActivity
import kotlinx.android.synthetic.main.fragment_home_xilieke_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class XiLieKeClassFragment : KTFragment() {

    /**
     * Sent with every request; the header callback replaces it and reloads, so the list follows
     * the header's choice.
     */
    internal var attended: Int = 0

    lateinit var headView: XiLieKeClassHeadView


    var adapter = XiLieKeAdapter()

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {

        commtitle.titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

        srl_view.isEnabled = false
        // Only when standalone is 1 is pull-to-refresh enabled and the back icon shown; otherwise the
        // refresh control stays disabled.
        if (standalone == 1) {
            srl_view.isEnabled = true
            commtitle.setLeftIcon(R.mipmap.bar_icon_back_black)
        }

        headView = XiLieKeClassHeadView(context)
        headView.showLayout()
        rv_xilieke_list.layoutManager = LinearLayoutManager(context)
        rv_xilieke_list.adapter = adapter.apply {
            adapter.addHeaderView(headView)
        }

        // Inflated without attaching it, because loadMessage adds or removes it depending on the
        // item count; it must be set before loadMessage runs, since it is lateinit.
        footView=layoutInflater.inflate(R.layout.layout_no_condition_class, rv_xilieke_list,false)

        // A 40dp blank footer that stays in place whatever the data.
        val space = View(context)
        space.minimumHeight = CommonUtils.dip2px(40f)
        adapter.addFooterView(space)

        loadMessage()
    }

    /**
     * POSTING delivers on the poster's thread, so the reload is started from that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun refresh(event: XiLieKeClassRefreshEvent) {
        loadMessage()
    }

    internal fun loadMessage() {


        requestModel.onXiLiKeClass(
            batchId,
            attended,
            lifecycleSubject, object : SuccessCallbacks<XiLieKeClassBean>() {
                override fun onSuccess(data: XiLieKeClassBean?) {
                    srl_view.isRefreshing = false
                    // The lambda stores the value the header reports, then reloads; the current
                    // attended is passed so the header can show it.
                    headView.setData(data, {
                        this@XiLieKeClassFragment.attended = it
                        loadMessage()
                    }, attended)
                    headView.showLayout()

                    adapter.setDataFromNet(data?.batch?.list, true)

                    Log.i("XiLieKeClassFragment","data length is ${adapter.itemCount} | ${isAddFootView} ")

                    // The flag keeps footView from being added twice or removed when absent. For
                    // example, if itemCount is 2, footView is added and the flag set; a later load
                    // with itemCount 5 removes it and clears the flag.
                    if(isAddFootView){
                        if(adapter.itemCount>=3){
                            adapter.removeFooterView(footView)
                            this@XiLieKeClassFragment.isAddFootView=false
                        }
                    }else{
                        if(adapter.itemCount<3){
                            adapter.addFooterView(footView)
                            this@XiLieKeClassFragment.isAddFootView=true
                        }
                    }

                }

                // Each failure path also stops the refresh indicator so it does not keep spinning.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    srl_view.isRefreshing = false
                }

                override fun onException(model: BaseModel<*>?) {
                    super.onException(model)
                    srl_view.isRefreshing = false
                }
            })
    }

    /**
     * True only while footView is attached to the adapter.
     */
    private var isAddFootView=false;

    private lateinit var footView:View

    override fun initDataAfterView() {
        super.initDataAfterView()

    }

    override fun initListener() {

        // A manual refresh reloads with the current attended value.
        srl_view.setRefreshListener({
            loadMessage()
        })

        commtitle.setOnTitleBarListener(object : OnTitleLeftListener() {
            // Closes the whole host activity, which assumes the context is an Activity.
            override fun onLeftClick(v: View?) {
                (context as Activity).finish()
            }

        })

        //课程资料与作业点击回调
        adapter.setOnClickType(object : XiLieKeAdapter.onClassType {

            override fun materials(courseId: Int) {

                // Runs on the main thread so the dialog can be shown; if no material comes back, or
                // the fragment has gone or saved its state meanwhile, nothing is shown.
                GlobalScope.launch(Dispatchers.Main) {
                    val materialBean = ApiFactory.getInstance().getMaterial(courseId)
                    // isStateSaved is checked because showing a dialog after the state is saved
                    // would throw.
                    if (materialBean != null && isAdded && !isStateSaved) {
                        // Converts the fetched material into the list the download dialog
                        // displays.
                        val data = DownLoadManager.instance.getDownLoadData(materialBean)
                        val courseMaterialDialog = DownLoadBottomDialog1()
                        courseMaterialDialog.setListData(data)
                        courseMaterialDialog.show(this@XiLieKeClassFragment.childFragmentManager, "")
                    }
                }

            }

            override fun homework(assignmentId: Int, courseId: Int) {
                // Skipped when the fragment has no context; the intent carries the course and
                // paper ids for the question screen.
                context?.let {
                    val intent = Intent(context, QuestionActivity::class.java)
                    intent.putExtra(QuestionActivity.COURSEID, courseId)
                    intent.putExtra(QuestionActivity.PAPERID, assignmentId)
                    it.startActivity(intent)

                }

            }

        })
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.fragment_home_xilieke_layout
    }

    companion object {
        var batchId: String = ""

        var standalone: Int = 0
    }

}
