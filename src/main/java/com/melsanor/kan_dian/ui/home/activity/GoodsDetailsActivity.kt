/*
 * Shows a goods page in one of two modes, chosen by the static fields in the companion object,
 * which callers set before starting the activity. When PRICE is non-blank it shows a fixed deposit
 * page built from SNAME, PRICE, a bundled banner and an asset image, and the pay button submits a
 * deposit order and opens H5PayActivity with the returned payment URL. Otherwise it fetches the
 * goods for SID and renders them, and the pay button opens OrderActivity unless the goods are
 * already bought. onDestroy resets CAMPID, TERMID, PRICE and SNAME, but SID keeps its value.
 */
package com.melsanor.kan_dian.ui.home.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings

import com.blankj.utilcode.util.ToastUtils
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.utils.GlideUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.api.ApiFactory
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.ui.home.bean.GoodsBean
import com.melsanor.kan_dian.ui.home.bean.PayBackBean
import com.melsanor.kan_dian.ui.live.VideoPlayActivity

import kotlinx.android.synthetic.main.activity_goods_details.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GoodsDetailsActivity : KTActivity() {


    override fun initListener() {
        tv_pay.setOnClickListener {
            // Deposit mode is checked first, and its early return keeps the tap from also reaching
            // the isBuy check and OrderActivity.
            if (PRICE.isNotBlank()) {
                GlobalScope.launch(Dispatchers.Main) {
                    // If commitDJOrder yields null, the coroutine ends and no pay page opens.
                    val payBack =
                        ApiFactory.getInstance().commitDJOrder(
                            VideoPlayActivity.COURSEID,
                            "1", PRICE
                        ) ?: return@launch
                    startActivity(
                        Intent(
                            this@GoodsDetailsActivity,
                            H5PayActivity::class.java
                        ).apply {
                            putExtra("url", payBack.payment?.paymentUrl)
                            putExtra("title", "收银台")
                        })
                }
                return@setOnClickListener
            }
            // isBuy only changes in the goods-details callback, so a tap before that response
            // arrives sees 0 and goes on to the order page.
            if (isBuy == 1) {
                ToastUtils.showShort(R.string.already_buy)
                return@setOnClickListener
            }
            // OrderActivity reads the school id from its static field, so the field must be
            // assigned before the activity starts.
            OrderActivity.UNIVERSITYID = SID
            startActivity(OrderActivity::class.java)
        }
    }

    var payBack = object : SuccessCallbacks<PayBackBean>() {
        override fun onSuccess(data: PayBackBean?) {
            startActivity(Intent(this@GoodsDetailsActivity, H5PayActivity::class.java).apply {
                putExtra("url", data?.payment?.paymentUrl)
                putExtra("title", "收银台")
            })
        }
    }

    override fun initView(inflateView: View?, savedInstanceState: Bundle?) {
        val webSettings = iv_info.getSettings()
        // 设置页面自适应
        webSettings.setUseWideViewPort(true)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        // In deposit mode the views are filled here from static fields. In the other mode they
        // stay empty until initDataAfterView's callback fills them.
        if (PRICE.isNotBlank()) {
            tv_title.text = SNAME
            // For example, a PRICE of "100" is shown as "100¥".
            tv_price.text = "${PRICE}¥"
            iv_banner.setImageResource(R.mipmap.ic_dingjin_banner);
            iv_info.loadUrl("file:///android_asset/ic_dingjin_info.png")
        }
    }

    override fun getCreateViewLayoutId() = R.layout.activity_goods_details

    override fun initDataAfterView() {
        super.initDataAfterView()
        // Deposit mode already has its content, so the network request is skipped.
        if (PRICE.isNotBlank()) return
        requestModel.onApplyGoodsDeatils(
            SID,
            lifecycleSubject,
            object : SuccessCallbacks<GoodsBean>() {
                override fun onSuccess(data: GoodsBean?) {
                    tv_title.text = data?.goodsName
                    tv_price.text = data?.price
                    GlideUtils.loadNormalImg(iv_banner, data?.goodsImg)
                    iv_info.loadDataWithBaseURL(
                        null,
                        getHtmlData(data?.costIntro),
                        "text/html; charset=UTF-8",
                        "UTF-8",
                        null
                    )
                    isBuy = data?.isBuy!!
                }
            })
    }

    /**
     * Wraps the fragment in a page with a device-width viewport and CSS that stretches every image
     * to full width. A null body is concatenated as the text "null".
     */
    private fun getHtmlData(bodyHTML: String?): String {


        return ("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
                " <style>img{max-width: 100%; width:100%; height:auto;}</style>" + "</head> <body> " + bodyHTML + "</body></html>")
    }

    override fun onDestroy() {
        super.onDestroy()
        // SID is not reset here, so a later launch reuses it unless a caller overwrites it.
        CAMPID = ""
        TERMID = ""
        PRICE = ""
        SNAME = ""
    }

    /**
     * Compared against 1 in the pay listener to block buying the goods twice.
     */
    var isBuy = 0

    companion object {
        var CAMPID = ""
        var TERMID = ""
        var PRICE = ""
        var SNAME = ""
        var SID = ""//院校id
    }
}
