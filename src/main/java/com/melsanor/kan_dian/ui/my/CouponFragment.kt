/*
 * Shows one tab of coupons, filtered by the status type stored in its arguments. loadData checks
 * the network, requests the list for that type through requestModel, and replaces the adapter's
 * rows with the result. Pull-to-refresh simply calls loadData again. initView must run before any
 * load, because the adapter property reads the adapter back from the RecyclerView. Each row is
 * styled by couponStatus: active coupons use highlight colours, while expired and used ones use
 * cl_999999 and show a stamp image.
 */
package com.melsanor.kan_dian.ui.my

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.helper.hasNetWorkConection
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTLazyFragment
import com.melsanor.kan_dian.entity.CouponEntity
import com.melsanor.kan_dian.ui.my.CouponActivity.Companion.ACTIVE
import com.melsanor.kan_dian.ui.my.CouponActivity.Companion.EXPIRED
import com.melsanor.kan_dian.ui.my.CouponActivity.Companion.USED
import kotlinx.android.synthetic.main.fragment_coupon_layout.*

class CouponFragment : KTLazyFragment() {
    override fun loadData() {
        // Without a network connection it shows a toast, ends both the refresh and load-more
        // animations so the spinner does not hang, and then skips the request.
        if (!hasNetWorkConection()) {
            ToastUtils.showShort(getString(R.string.str_no_net_prompts))
            srl_q_coupon.finishRefresh()
            srl_q_coupon.finishLoadMore()
            return
        }
        // A missing argument falls back to an empty type.
        requestModel.getCouponList(arguments?.getString(TYPE) ?: "", lifecycleSubject, object : SuccessCallbacks<CouponEntity>() {
            override fun onSuccess(data: CouponEntity) {
                srl_q_coupon.finishRefresh()
                // setNewData replaces the whole list rather than appending to it, so each refresh
                // shows only the latest response. An empty list brings up the empty view set in
                // initView.
                adapter.setNewData(data.paginationList)
            }
        })
    }

    override fun initListener() {
        srl_q_coupon.setOnRefreshListener {
            loadData()
        }
    }

    companion object {

        const val TYPE = "type"

        /**
         * Stores the type in the arguments bundle, which Android restores when the fragment is
         * recreated, so the filter survives configuration changes.
         */
        fun getInstance(type: String): CouponFragment {
            return CouponFragment().apply {
                arguments = Bundle().apply {
                    putString(TYPE, type)
                }
            }
        }
    }

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        rv_coupon.layoutManager = LinearLayoutManager(activity)
        rv_coupon.adapter = object : BaseQuickAdapter<CouponEntity.Pagination, BaseViewHolder>(R.layout.item_coupon_layout) {
            override fun convert(helper: BaseViewHolder, item: CouponEntity.Pagination) {
                // Each row shows the code, the validity range as begin-end, and a type label: 代金券
                // when couponType equals VOUCHER ignoring case, otherwise 折扣券.
                helper.setText(R.id.tv_coupon_code, "优惠码：${item.couponNumber}")
                        .setText(R.id.tv_coupomn_time, "${item.validBegin}-${item.validEnd}有效")
                        .setText(R.id.tv_coupon_type, if (item.couponType.equals("VOUCHER", true)) "代金券" else "折扣券")
                // Statuses other than the three constants leave the row's colours, stamp and
                // amount text unchanged.
                when (item.couponStatus) {
                    ACTIVE -> {
                        helper.setTextColor(R.id.tv_coupon_num, CommonUtils.getColor(R.color.cl_FC8D40))
                                .setTextColor(R.id.tv_coupon_code, CommonUtils.getColor(R.color.cl_333333))
                                .setVisible(R.id.iv_coupon, false)

                        // The amount is built as two spans. For a couponValue of 50 the text
                        // becomes ￥ at 20sp followed by 50 at 36sp, both in colorAccent, replacing
                        // whatever tv_coupon_num held.
                        SpanUtils.with(helper.getView(R.id.tv_coupon_num))
                                .append("￥")
                                .setForegroundColor(CommonUtils.getColor(R.color.colorAccent))
                                .setFontSize(20, true)
                                .append("${item.couponValue}")
                                .setForegroundColor(CommonUtils.getColor(R.color.colorAccent))
                                .setFontSize(36, true)
                                .create()
                    }
                    EXPIRED -> {
                        helper.setTextColor(R.id.tv_coupon_num, CommonUtils.getColor(R.color.cl_999999))
                                .setTextColor(R.id.tv_coupon_code, CommonUtils.getColor(R.color.cl_999999))
                                .setVisible(R.id.iv_coupon, true)
                                .setImageResource(R.id.iv_coupon, R.mipmap.ic_yhq_active)
                        setStyle(helper, item)
                    }
                    USED -> {
                        helper.setVisible(R.id.iv_coupon, true)
                                .setImageResource(R.id.iv_coupon, R.mipmap.ic_yhq_used)
                                .setTextColor(R.id.tv_coupon_num, CommonUtils.getColor(R.color.cl_999999))
                        setStyle(helper, item)
                    }
                }
            }

            // Grey version of the amount spans, used by the EXPIRED and USED branches, with the
            // same 20sp and 36sp sizes in cl_999999.
            private fun setStyle(helper: BaseViewHolder, item: CouponEntity.Pagination) {
                SpanUtils.with(helper.getView(R.id.tv_coupon_num))
                        .append("￥")
                        .setForegroundColor(CommonUtils.getColor(R.color.cl_999999))
                        .setFontSize(20, true)
                        .append("${item.couponValue}")
                        .setForegroundColor(CommonUtils.getColor(R.color.cl_999999))
                        .setFontSize(36, true)
                        .create()
            }

        }.apply {
            setEmptyView(R.layout.view_state_empty, rv_coupon)
        }
    }

    // Unchecked cast of the RecyclerView's adapter. It only works after initView has installed the
    // BaseQuickAdapter, which loadData's callback relies on.
    val adapter: BaseQuickAdapter<CouponEntity.Pagination, BaseViewHolder>
        get() = rv_coupon.adapter as BaseQuickAdapter<CouponEntity.Pagination, BaseViewHolder>

    override fun getCreateViewLayoutId(): Int = R.layout.fragment_coupon_layout
}
