/*
 * Shows an expandable list fetched for termId and campId. initView builds the list with a header
 * and a footer, then loads data. initListener wires the title bar, pull-to-refresh, the ranking
 * image and the homework button. Shown code calls the request only from loadMessage, which runs at
 * start, on pull-to-refresh and on each XiLieKeClassRefreshEvent. Its success callback fills the
 * adapter, scrolls to the current day and toggles the header's title row and homework button.
 */
package com.melsanor.kan_dian.ui.home.fragment

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.helper.setVisible
import com.melsanor.comm_core.net.BaseModel
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.comm_core.weight.commtitle.OnTitleLeftListener
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTFragment
import com.melsanor.kan_dian.ui.home.activity.RankingListActivity
import com.melsanor.kan_dian.ui.home.adapter.XunLianYingAdapter
import com.melsanor.kan_dian.ui.home.bean.XunLianYingListBean
import com.melsanor.kan_dian.ui.qbank.work.QListActivity
import kotlinx.android.synthetic.main.fragment_home_xunlianying_layout.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class XunLianYingClassFragment : KTFragment() {
    companion object {
        /**
         * These must be set before the fragment is created. standalone == 1 shows a back icon and
         * enables pull-to-refresh. termId and campId are the request parameters.
         */
        var standalone = 0
        var termId = ""
        var campId = ""
    }


    lateinit var rl_lecheng_title: View
    lateinit var tv_do_homework: View
    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {

        commtitle.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        // Refresh starts disabled, so when standalone is not 1 the list reloads only at start or
        // through the refresh event.
        srl_view_xly.setEnabled(false)
        if (standalone == 1){
            commtitle.setLeftIcon(R.mipmap.bar_icon_back_white)
            srl_view_xly.setEnabled(true)
        }
        rv_xunlianying_list.layoutManager =
            LinearLayoutManager(context)
        rv_xunlianying_list.adapter = adapter


        /**
         * 底部空白高度
         */
        val minHeight = 40
        val space = View(context)
        space.minimumHeight = CommonUtils.dip2px(minHeight.toFloat())
        adapter.addFooterView(space)
        adapter.setEmptyView(R.layout.view_empty, rv_xunlianying_list)
        // The parent is passed only for layout params and the view is not attached here, because
        // addHeaderView adds it.
        val head = layoutInflater.inflate(
            R.layout.head_xielieke_homework,
            rv_xunlianying_list.parent as ViewGroup,
            false
        )
        // These are kept as fields because loadMessage toggles them and initListener sets a click
        // handler. Reading either before this point throws UninitializedPropertyAccessException,
        // so initView must run before initListener.
        tv_do_homework = head.findViewById<View>(R.id.tv_do_homework)

        rl_lecheng_title = head.findViewById<View>(R.id.rl_lecheng_title)

        adapter.addHeaderView(head)
        loadMessage()

    }

    /**
     * This is created with the fragment, so it already exists when initView attaches it.
     */
    var adapter = XunLianYingAdapter()


    /**
     * POSTING delivers the event on the thread that posted it, and loadMessage runs there.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun refresh(event : XiLieKeClassRefreshEvent){
        loadMessage()
    }

    private fun loadMessage() {
        requestModel.onXunLianYingClass(
            termId,
            campId,
            lifecycleSubject, (object : SuccessCallbacks<XunLianYingListBean>() {
                override fun onSuccess(xunLianYingListBean: XunLianYingListBean?) {
                    // Every outcome stops the refresh spinner, whether it succeeds, errors or
                    // throws.
                    srl_view_xly.isRefreshing = false
                    headView.setData(xunLianYingListBean)
                    // A null bean or a null list gives an empty list.
                    adapter.setDataFromNet(xunLianYingListBean?.list.orEmpty(), true)
                    adapter.expandAll()
                    // The scroll runs only when day is set and does not exceed the list size. For
                    // example, day 3 with 5 entries scrolls to position 6. Day 6 with 5 entries
                    // does not scroll.
                    if (xunLianYingListBean?.day != null && xunLianYingListBean.day!! <= xunLianYingListBean.list.orEmpty().size) {
                        rv_xunlianying_list.scrollToPosition(xunLianYingListBean?.day!! * 2)
                    }
                    // A null bean fails this check and falls to the else branch, which shows the
                    // title row and the homework button.
                    if (xunLianYingListBean != null && xunLianYingListBean.num == 0) {
                        showEmpty()
                    } else {
                        showLayout()
                        // The button is hidden only for a non-null bean whose hasAssignments is
                        // false.
                        if (xunLianYingListBean != null && !xunLianYingListBean.hasAssignments) {
                            setGone(tv_do_homework)
                        }else{
                            setVisible(tv_do_homework)
                        }
                    }
                }
                override fun onError(e: Throwable) {
                    // The base handling runs first, then the spinner is cleared.
                    super.onError(e)
                    srl_view_xly.isRefreshing = false
                }

                override fun onException(data: BaseModel<*>) {
                    super.onException(data)
                    srl_view_xly.isRefreshing = false
                }
            }))
    }

    /**
     * These only toggle the header title row. The adapter's empty view is handled separately.
     */
    fun showEmpty() {
        setGone(rl_lecheng_title)
    }

    fun showLayout() {
        setVisible(rl_lecheng_title)
    }

    override fun initListener() {
        commtitle.setOnTitleBarListener(object : OnTitleLeftListener() {
            override fun onLeftClick(v: View?) {
                (context as Activity).finish()
            }
        })


        srl_view_xly.setRefreshListener({
            loadMessage()
        })
        iv_home_xunlianying_rank.setOnClickListener {
            startActivity(RankingListActivity::class.java)
        }
        iv_home_xunlianying_rank_close.setOnClickListener {
            // The rank image and its close button are hidden together.
            iv_home_xunlianying_rank.visibility = View.GONE
            iv_home_xunlianying_rank_close.visibility = View.GONE
        }

        tv_do_homework.setOnClickListener {
            // termId must hold an integer string here, or toInt throws. The static fields must be set
            // before the activity starts.
            QListActivity.id = termId.toInt()
            QListActivity.isXly = true
            ActivityUtils.startActivity(QListActivity::class.java)
        }
    }



    override fun getCreateViewLayoutId(): Int {
        return R.layout.fragment_home_xunlianying_layout
    }
}
