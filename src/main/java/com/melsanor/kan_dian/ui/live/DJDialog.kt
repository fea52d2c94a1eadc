/*
 * Shows a bottom-anchored dialog for an offer held in a DJBean, which travels as JSON in the
 * fragment arguments and is parsed lazily on first use. Once the activity is created, the dialog
 * shows or hides the remaining-count row, fills in the intro and price, draws one boxed TextView
 * per digit of currentNum, and styles the go-shop button. A tap on that button is passed to the
 * onGoShop callback, which setOnClick stores; it is read at tap time.
 */
package com.melsanor.kan_dian.ui.live

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.melsanor.comm_core.helper.BaseDialogHelper
import com.melsanor.comm_core.helper.dp2px
import com.melsanor.comm_core.helper.setGone
import com.melsanor.comm_core.utils.CommonUtils
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.ui.home.bean.DJBean

class DJDialog() : BaseDialogHelper() {
    // The offer travels in the arguments, which Android keeps when it re-creates the dialog.
    constructor(bean: DJBean?, live: String) : this() {
        arguments = Bundle().apply { putString("data", Gson().toJson(bean)); putString("isLive", live) }
    }
    /**
     * A null bean is written as JSON null and read back as null, so every use below goes through
     * safe calls.
     */
    val data: DJBean? by lazy { Gson().fromJson(arguments?.getString("data"), DJBean::class.java) }
    val isLive: String by lazy { arguments?.getString("isLive") ?: "" }

    override fun getLayoutId(): Int {
        return R.layout.dialog_live_dingjin
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setGravity(Gravity.BOTTOM)
        setCanceledBack(false)
        setCanceledOnTouchOutside(true)
        setWidth(1f)
        view?.findViewById<RelativeLayout>(R.id.iv_close)!!.setOnClickListener {
            dismiss()
        }
        //1.直播课，其他无预告名额数字展示与提示
        if (isLive =="1"&&data?.showForge ==1) {
            view?.findViewById<LinearLayout>(R.id.ll_num)!!.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tv_shengyuminge)!!.visibility = View.VISIBLE
        } else {
            view?.findViewById<LinearLayout>(R.id.ll_num)!!.visibility = View.INVISIBLE
            view?.findViewById<TextView>(R.id.tv_shengyuminge)!!.visibility = View.INVISIBLE
        }
        if (TextUtils.isEmpty(data?.intro)) {
            view?.findViewById<View>(R.id.rl_shuoming)!!.setGone()
        } else {
            view?.findViewById<TextView>(R.id.tv_goods_info)!!.text = data?.intro
        }
        // If data is null this sets null text, which a TextView shows as empty.
        view?.findViewById<TextView>(R.id.tv_price)!!.text= data?.price
        // All digit views share this one params instance, each with a 4dp right margin.
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.rightMargin = 4f.dp2px()
        data?.let {
            // Each character of the number becomes its own box appended to ll_num; for example,
            // currentNum 25 adds a "2" box and then a "5" box.
            it.currentNum.toString().forEach { c: Char ->
                val textView = TextView(context)
                textView.text = c.toString()
                textView.setTextColor(CommonUtils.getColor(R.color.cl_FF453B))
                textView.textSize = 13f
                textView.gravity = Gravity.CENTER
                textView.setBackgroundResource(R.drawable.shape_dj_current_num)
                textView.layoutParams = layoutParams
                view?.findViewById<LinearLayout>(R.id.ll_num)!!.addView(textView)
            }
        }
        view?.findViewById<TextView>(R.id.tv_go_shop)!!.setOnClickListener {
            // Only a zero count with showForge 1 is blocked, with a toast saying no places remain;
            // with showForge 0, a zero count still reaches the callback.
            if (data?.currentNum==0&&data?.showForge ==1) {
                ToastUtils.showShort("当前剩余名额为0")
                return@setOnClickListener
            }
            onGoShop?.invoke(this)
        }
        // A zero count with showForge 0 gets the same white, active style as a nonzero count; only
        // a zero count with showForge 1 gets the grey style.
        if (data?.currentNum==0) {
            if (data?.showForge ==0) {
                view?.findViewById<TextView>(R.id.tv_go_shop)!!.apply {
                    setTextColor(CommonUtils.getColor(R.color.cl_ffffff))
                    setBackgroundResource(R.drawable.shape_live_go)
                }
            } else {
                view?.findViewById<TextView>(R.id.tv_go_shop)!!.apply {
                    setTextColor(CommonUtils.getColor(R.color.cl_333333))
                    setBackgroundResource(R.drawable.shape_live_go_un)
                }
            }
        } else {
            view?.findViewById<TextView>(R.id.tv_go_shop)!!.apply {
                setTextColor(CommonUtils.getColor(R.color.cl_ffffff))
                setBackgroundResource(R.drawable.shape_live_go)
            }
        }
    }
    /**
     * The callback gets the dialog so the caller can dismiss it. While onGoShop is null, a tap does
     * nothing.
     */
    var onGoShop: ((DJDialog) -> Unit)? =null
    /**
     * Returns this so the call can be chained right after construction.
     */
    fun setOnClick(on:(DJDialog) -> Unit): DJDialog {
        onGoShop = on
        return this
    }
}
