/*
 * Shows a paged list of the user's orders for one order type, with a status label and a tap action
 * on each row. getInstance stores the type in the arguments, and getData reads it from there on
 * each request. initView builds the adapter and attaches it to the RecyclerView, and getAdapter
 * later reads it back from there, so initView must run before any response is handled. loadData
 * (run again on every onResume) and pull-to-refresh reset to page 1 and replace the list;
 * load-more increments page and appends. The page field is the only state these calls share.
 */
package com.melsanor.kan_dian.ui.my

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.helper.hasNetWorkConection
import com.melsanor.comm_core.helper.loadCircleImg
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.helper.setVisible
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTLazyFragment
import com.melsanor.kan_dian.entity.CenterOrderEntity
import com.melsanor.kan_dian.ui.home.activity.H5PayActivity
import com.melsanor.kan_dian.ui.home.activity.XiLieKeClassActivity
import com.melsanor.kan_dian.ui.home.activity.XunLianYingClassActivity
import com.melsanor.kan_dian.ui.home.fragment.XiLieKeClassFragment
import com.melsanor.kan_dian.ui.home.fragment.XunLianYingClassFragment

class MyOrderFragment:KTLazyFragment() {
    companion object {
        const val TYPE = "type"
        /**
         * The type goes into the arguments Bundle rather than a field, so it survives the system
         * recreating the fragment; getData falls back to 0 when no arguments are set.
         */
        fun getInstance(type:Int):MyOrderFragment{
            var fragment:MyOrderFragment = MyOrderFragment()
            var bundle = Bundle()
            bundle.putInt(TYPE,type)
            fragment.setArguments(bundle)
            return fragment
        }
    }
    /**
     * Number of the page most recently requested; starts at 1, and every request that is not a
     * load-more resets it to 1.
     */
    var page =1
    override fun loadData() {
        getData()
    }

    override fun getCreateViewLayoutId(): Int {
        return R.layout.fragment_my_order_layout
    }

    /**
     * isLoad true appends the next page, false reloads from page 1; for example, after two
     * load-mores page is 3, and a refresh sets it back to 1 before requesting. Offline, nothing is
     * requested and both the refresh and load-more spinners are stopped, since either gesture may
     * have started this call.
     */
    fun getData(isLoad: Boolean = false){
        if(!hasNetWorkConection()){
            ToastUtils.showShort(getString(R.string.str_no_net_prompts))
            view?.findViewById<SmartRefreshLayout>(R.id.srl_q_my_order)?.finishRefresh()
            view?.findViewById<SmartRefreshLayout>(R.id.srl_q_my_order)?.finishLoadMore()
        }else{
            if (isLoad) {
                page++
            } else {
                page = 1
            }
            requestModel.getCenterOrder(page,arguments?.getInt(TYPE)?:0,getLifecycleSubject(),object:SuccessCallbacks<CenterOrderEntity>(){
                override fun onSuccess(centerOrder: CenterOrderEntity) {
                    // Load-more stays enabled only while the server reports hasMore == 1; any
                    // other value turns the gesture off, on both the refresh and the load paths.
                    view?.findViewById<SmartRefreshLayout>(R.id.srl_q_my_order)?.setEnableLoadMore(centerOrder.hasMore == 1)
                    if (isLoad) {
                        view?.findViewById<SmartRefreshLayout>(R.id.srl_q_my_order)?.finishLoadMore()
                        // A short page also ends paging: 7 items on page 3 marks no more data even
                        // if hasMore is 1, because a full page here is 10 items.
                        if (centerOrder.hasMore == 0 || centerOrder.paginationList.size<10) {
                            view?.findViewById<SmartRefreshLayout>(R.id.srl_q_my_order)?.finishLoadMoreWithNoMoreData()
                            ToastUtils.showShort("没有更多数据了")
                        }
                        // Appending keeps the earlier pages; setNewData below replaces the whole
                        // list, and an empty result there brings up the empty view.
                        getAdapter().addData(centerOrder.paginationList)
                    } else {
                        view?.findViewById<SmartRefreshLayout>(R.id.srl_q_my_order)?.finishRefresh()
                        getAdapter().setNewData(centerOrder.paginationList)
                    }
                }
            })
        }
    }

    override fun initListener() {

        // Both gestures go through getData, so the page bookkeeping lives in one place.
        view?.findViewById<SmartRefreshLayout>(R.id.srl_q_my_order)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getData(true)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData(false)
            }
        })
    }

    override fun initView(inflateView: View, savedInstanceState: Bundle?) {


        var layoutManager: LinearLayoutManager
        layoutManager = LinearLayoutManager(activity)
        // Binds one order row: it hides the expiry line when serviceEndAt is empty, fills in the
        // order number, name, price and expiry, loads the poster as a rounded image, sets the tap
        // action by status, then styles the status label.
        var adapter = object : BaseQuickAdapter<CenterOrderEntity.Pagination, BaseViewHolder>(R.layout.item_my_order_layout){
            override fun convert(helper: BaseViewHolder, item: CenterOrderEntity.Pagination) {
                if (TextUtils.isEmpty(item.serviceEndAt)){
                    helper.getView<View>(R.id.tv_my_order_time).setGone()

                }else{
                    helper.getView<View>(R.id.tv_my_order_time).setVisible()
                }
                helper.setText(R.id.tv_my_order_no,"订单编号：${item.orderId}")
                    .setText(R.id.tv_my_order_name,item.name)
                    .setText(R.id.tv_my_order_amount,"¥${item.price}")
                    .setText(R.id.tv_my_order_time,"有效期至：${item.serviceEndAt}")
                val iv_my_order =helper.getView<ImageView>(R.id.iv_my_order)
                loadCircleImg(iv_my_order,item.poster,5)
                // Tap behaviour by status: 1 opens H5PayActivity with the order's paymentUrl and
                // does nothing when offline; 2 opens a class screen, but only for types other than
                // 1 and 3; 4 shows an expired toast; any other status does nothing.
                helper.itemView.setOnClickListener {
                    if (item.status==1) {
                        if (hasNetWorkConection()) {
                            val intent = Intent(activity, H5PayActivity::class.java)
                            intent.putExtra("url", item.paymentUrl)
                            intent.putExtra("title", "收银台")
                            startActivity(intent)
                        }
                    }else if(item.status==2){
                        if(item.type!=3 && item.type != 1){
                            if (hasNetWorkConection()) {
                                // The class screens get their ids through static fields on the
                                // fragment classes, not through Intent extras, so these fields are
                                // set before startActivity. A type 2 order needs a positive
                                // trainingCampTermId and a type 4 order a positive seriesBatchId;
                                // anything else shows a toast asking the user to contact the
                                // teacher for a class assignment.
                                if (item.trainingCampTermId>0&&item.type==2){
                                    XunLianYingClassFragment.campId = item.trainingCampId.toString()
                                    XunLianYingClassFragment.standalone = 1
                                    XunLianYingClassFragment.termId = item.trainingCampTermId.toString()
                                    ActivityUtils.startActivity(XunLianYingClassActivity::class.java)
                                }else if (item.seriesBatchId>0&&item.type==4){
                                    XiLieKeClassFragment.batchId = item.seriesBatchId.toString()
                                    XiLieKeClassFragment.standalone = 1
                                    ActivityUtils.startActivity(XiLieKeClassActivity::class.java)
                                }else{
                                    ToastUtils.showShort("暂未分配课程，请联系老师分配")
                                }
                            } else {
                                ToastUtils.showShort(getString(R.string.str_no_net_prompts))
                            }

                        }

                    }else if (item.status==4){
                        ToastUtils.showShort("已过期")
                    }
                }

//                1-待支付，2-已支付，4-已过服务期， 11-退款中，12-已退款, 15-退款失败
                var tv_my_order_state =helper.getView<TextView>(R.id.tv_my_order_state)
                // Status 1 is the only case that shows the go-pay button, and each other listed
                // case hides it. Rows are recycled, so a status outside these six cases keeps the
                // label text, colour and button visibility the row last had.
                when(item.status){
                    1->{
                        tv_my_order_state.setVisible()
                        tv_my_order_state.text="待支付"
                        tv_my_order_state.setTextColor(CommonUtils.getColor(R.color.cl_FC8D40))
                        helper.getView<View>(R.id.tv_my_order_gopay).setVisible()
                    }
                    2->{
                        tv_my_order_state.setVisible()
                        tv_my_order_state.text="已支付"
                        tv_my_order_state.setTextColor(CommonUtils.getColor(R.color.cl_FC8D40))
                        helper.getView<View>(R.id.tv_my_order_gopay).setGone()
                    }
                    4->{
                        tv_my_order_state.setVisible()
                        tv_my_order_state.text="已过服务期"
                        tv_my_order_state.setTextColor(CommonUtils.getColor(R.color.cl_C7C7C7))
                        helper.getView<View>(R.id.tv_my_order_gopay).setGone()

                    }
                    11->{
                        tv_my_order_state.setVisible()
                        tv_my_order_state.text="退款中"
                        tv_my_order_state.setTextColor(CommonUtils.getColor(R.color.cl_C7C7C7))
                        helper.getView<View>(R.id.tv_my_order_gopay).setGone()
                    }
                    12->{
                        tv_my_order_state.setVisible()
                        tv_my_order_state.text="已退款"
                        tv_my_order_state.setTextColor(CommonUtils.getColor(R.color.cl_C7C7C7))
                        helper.getView<View>(R.id.tv_my_order_gopay).setGone()
                    }
                    15->{
                        tv_my_order_state.setVisible()
                        tv_my_order_state.text="退款失败"
                        tv_my_order_state.setTextColor(CommonUtils.getColor(R.color.cl_C7C7C7))
                        helper.getView<View>(R.id.tv_my_order_gopay).setGone()
                    }
                }
            }
        }
        // The RecyclerView is given as the empty view's parent, so the empty layout is sized
        // within the list area.
        adapter.setEmptyView(R.layout.view_state_empty,view?.findViewById(R.id.rv_my_order))
        view?.findViewById<RecyclerView>(R.id.rv_my_order)!!.layoutManager = layoutManager
        view?.findViewById<RecyclerView>(R.id.rv_my_order)!!.adapter = adapter
    }
    /**
     * Reads the adapter back from the RecyclerView instead of keeping it in a field. The !! and
     * the cast make this throw if called before initView or after the view is gone.
     */
    fun getAdapter(): BaseQuickAdapter<CenterOrderEntity.Pagination, BaseViewHolder> {
        return view?.findViewById<RecyclerView>(R.id.rv_my_order)!!.adapter as BaseQuickAdapter<CenterOrderEntity.Pagination, BaseViewHolder>
    }

    /**
     * Reloads page 1 every time the fragment resumes, so statuses are current again after
     * returning from the payment or class screens.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }
}
