/*
 * Text view on the order page that shows the coupon state and, when coupons exist, opens YHQDialog
 * on tap. The chosen coupon's value is written to the view and posted to livePrice, and its number
 * to liveNumber, for observers to read.
 */
package com.melsanor.kan_dian.ui.home.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData

import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.ui.home.bean.CommitOrderDetailsBean

class YHQView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0) : TextView(context,attrs,defStyleAttr){
    lateinit var drawableRight:Drawable
    var livePrice: MutableLiveData<Int> = MutableLiveData()
    var liveNumber: MutableLiveData<String> = MutableLiveData()


    //0：有可用优惠券 -1：暂无可用 其他：已选优惠券金额
    fun setPrice(price:Int,listData:List<CommitOrderDetailsBean.CouponListBean>) {
        // Color and arrow are reset on every call, because -1 switches to gray and clears the
        // drawable while the other cases show the orange arrow.
        fun updatePriceText(view:YHQView,int:Int?){
            view.setTextColor(CommonUtils.getColor(R.color.cl_FC8D40))
            view.drawableRight = view.resources.getDrawable(R.mipmap.ic_arrow_right)
            when(int){
                0 ->{
                    view.text = "有可用优惠券"
                    view.setCompoundDrawablesWithIntrinsicBounds(null,null,view.drawableRight,null)
                }
                -1 ->{
                    view.text = "暂无可用"
                    view.setTextColor(CommonUtils.getColor(R.color.cl_333333))
                    view.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
                 }
                else ->{
                    view.text = "已选择优惠券¥${int}"
                    view.setCompoundDrawablesWithIntrinsicBounds(null,null,view.drawableRight,null)
                }
            }
        }

        updatePriceText(this,price)
        setOnClickListener {
            // A price of -1 makes the tap do nothing. The cast needs the view to sit in a
            // FragmentActivity. Clearing the choice in the dialog sends 0, which shows 有可用优惠券
            // again.
            if(price != -1){
                var mYHQDialog = YHQDialog(listData).setOnSelect(object:YHQDialog.onYhqSelect{
                    override fun onSelectBack(value: Int?) {
                        updatePriceText(this@YHQView,value)
                        livePrice.value = value

                    }

                    override fun onSelectBack(value: String?) { liveNumber.value = value }

                })
                mYHQDialog.show((context as FragmentActivity).supportFragmentManager, null)
            }
        }

    }

}
