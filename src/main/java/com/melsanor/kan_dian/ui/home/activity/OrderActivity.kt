/*
 * Drives an order checkout screen: it loads goods details for the ID in the companion object,
 * fills the views, and keeps the chosen region, coupon number and coupon amount in fields. The
 * coupon view pushes its amount and number through live data, and the amount is used to recompute
 * the displayed total from the loaded price. Submitting checks the agreement box, the region
 * choice and the purchase flag before sending the order and opening a payment web page with the
 * returned URL. The agreement link also needs a chosen region. Destroying the screen clears the
 * region names and resets the coupon dialog's shared selection.
 */
package com.melsanor.kan_dian.ui.home.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.blankj.utilcode.util.ToastUtils
import com.melsanor.SuccessCallbacks
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.comm_core.utils.GlideUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.base.KTActivity
import com.melsanor.kan_dian.ui.home.bean.AgreementBean
import com.melsanor.kan_dian.ui.home.bean.CommitOrderDetailsBean
import com.melsanor.kan_dian.ui.home.bean.OrderBackBean
import com.melsanor.kan_dian.ui.home.view.YHQDialog
import com.melsanor.kan_dian.ui.home.view.YHQView

import java.text.DecimalFormat

class OrderActivity:KTActivity() {
    var couponAmount:Int=0 //优惠券减免
    var isBuy:Int=0 //是否购买
    var price=0.0 //原价
    var itemNo="" //商品编号
    var regionValue="" //区域code
    var couponNumber="" //优惠券编号
    var list= mutableListOf<String>() //区域
    var regionList= mutableListOf<CommitOrderDetailsBean.RegionListBean>()
    companion object {
        // Companion state outlives the activity and is not read from the intent, so whatever it
        // holds when the screen loads is what the details, submit and order requests send.
        var UNIVERSITYID=""
    }
    override fun getCreateViewLayoutId()=R.layout.activity_order

    override fun initView(inflateView:View?,savedInstanceState:Bundle?) {
        findViewById<YHQView>(R.id.yhq_view).livePrice.observe(this, Observer {
            couponAmount=it!!
            val format=DecimalFormat("######0.00")
            // The total is the original price minus the coupon amount, formatted to two decimals;
            // for example, 99.0 with a coupon of 10 shows "89.00".
            findViewById<TextView>(R.id.tv_total_price).text=format.format(price-it)
        })
        findViewById<YHQView>(R.id.yhq_view).liveNumber.observe(this, Observer {
            couponNumber=it!!
        })

    }

    override fun initDataAfterView() {
        super.initDataAfterView()
        requestModel.onCommitGoodsDeatils(UNIVERSITYID,lifecycleSubject,object :SuccessCallbacks<CommitOrderDetailsBean>(){
            override fun onSuccess(data:CommitOrderDetailsBean) {
                GlideUtils.loadCircleImg(findViewById<ImageView>(R.id.iv_order_img),data.goodsImg,5)
                findViewById<TextView>(R.id.tv_total_price).text=data.price
                price=data.price.toDouble()
                isBuy=data.isBuy
                itemNo=data.itemNo
                findViewById<TextView>(R.id.tv_account).text="购买账号："+data.account
                findViewById<TextView>(R.id.tv_order_price).text="¥"+data.price
                findViewById<TextView>(R.id.tv_goods_name).text=data.goodsName
                if (data.couponList.size==0){
                    findViewById<YHQView>(R.id.yhq_view).setPrice(-1,data.couponList)
                }else{
                    findViewById<YHQView>(R.id.yhq_view).setPrice(0,data.couponList)
                }
                // The list holds only the region names in the same order as regionList, so a
                // picker index can be mapped back to a region code. Clearing it first keeps a
                // repeated callback from adding duplicate names.
                regionList=data.regionList
                list.clear()
                for (bean in regionList) {
                    list.add(bean.name)
                }

            }
        })

    }

    override fun initListener() {
        setOnClick(findViewById<TextView>(R.id.tv_order_commit)){
            if (!findViewById<CheckBox>(R.id.iv_select_xieyi).isChecked){
                ToastUtils.showShort("请阅读并同意协议")
                return@setOnClick
            }
            // A region counts as unchosen while the label still shows the select_location string,
            // so this test depends on the layout's initial text matching that resource.
            if (findViewById<TextView>(R.id.tv_area).text.toString()==CommonUtils.getString(R.string.select_location)){
                ToastUtils.showShort(R.string.select_location)
                return@setOnClick
            }
            // An isBuy value of 1 from the details response stops a second purchase before any
            // request is sent.
            if (isBuy==1){
                ToastUtils.showShort(R.string.already_buy)
                return@setOnClick
            }

            // The coupon fields hold whatever the coupon view last emitted, so an order sent
            // before any emission uses the initial values.
            requestModel.onOrderSubmit(regionValue,"", UNIVERSITYID,couponNumber,couponAmount.toString(),lifecycleSubject!!,object :SuccessCallbacks<OrderBackBean>(){
                override fun onSuccess(data:OrderBackBean) {
                    var intent= Intent(this@OrderActivity,H5PayActivity::class.java)
                    intent.putExtra("url",data.payment.paymentUrl)
                    intent.putExtra("title","收银台")
                    startActivity(intent)
                }
            })

        }
        setOnClick(findViewById<TextView>(R.id.tv_area)){
            //条件选择器
            var   pvOptions = OptionsPickerBuilder(this,OnOptionsSelectListener { options1, option2, options3, v ->
                findViewById<TextView>(R.id.tv_area).text = list.getOrNull(options1) ?: return@OnOptionsSelectListener
                // The getOrNull guard above leaves the listener when the index is past the names
                // list, so this lookup runs only for valid indexes and relies on both lists having
                // the same length.
                regionValue=regionList.get(options1).value
                findViewById<TextView>(R.id.tv_area).setTextColor(CommonUtils.getColor(R.color.cl_FC8D40))
            })
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleText("")
                .setOutSideCancelable(true)
                .isDialog(false)
                .build<String>()

                // Only first-level options are set. The names list is passed by reference, so it
                // reflects the most recently loaded regions, and it is empty if the details have
                // not yet arrived.
                pvOptions.setPicker(list, null, null)//条件选择器
                pvOptions.show()
        }
        setOnClick(findViewById<TextView>(R.id.tv_xieyi)){
            var str=findViewById<TextView>(R.id.tv_area).text.toString()
            if(str==CommonUtils.getString(R.string.select_location)){
                ToastUtils.showShort(R.string.select_location)
                return@setOnClick
            }

            // The agreement request sends the region's displayed name, not its code, together with
            // the item number.
            requestModel.onAgreement(itemNo,str,lifecycleSubject!!,object :SuccessCallbacks<AgreementBean>(){
                override fun onSuccess(data:AgreementBean) {
                    var intent= Intent(this@OrderActivity,HtmlActivity::class.java)
                    intent.putExtra("url",data.agreement)
                    intent.putExtra("title","示例教育网络培训协议")
                    startActivity(intent,true)
                }
            })

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        list.clear()
        // currentPosition is a shared static on YHQDialog, so it is reset to -1 here; otherwise
        // the next opening of this screen would see the last coupon selection.
        YHQDialog.currentPosition=-1
    }


}
