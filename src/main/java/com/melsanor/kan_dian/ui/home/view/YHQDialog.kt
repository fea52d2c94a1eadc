/*
 * Bottom dialog that lists order coupons and reports the chosen one. The selection is a single
 * index kept in the companion object; the adapter toggles it on tap and reads it when binding
 * rows. The commit button looks that index up in listData and passes the coupon's value and number
 * to the callback set through setOnSelect. If no callback has been set when commit is tapped, the
 * button does nothing.
 */
package com.melsanor.kan_dian.ui.home.view

import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melsanor.comm_core.helper.BaseDialogHelper
import com.melsanor.kan_dian.R
import com.melsanor.kan_dian.ui.home.bean.CommitOrderDetailsBean

// The default list gives the no-argument constructor a restored dialog is built with; it comes
// back without the list and the callback.
class YHQDialog(list: List<CommitOrderDetailsBean.CouponListBean> = listOf()) : BaseDialogHelper() {
    var listData:List<CommitOrderDetailsBean.CouponListBean>
    var s:onYhqSelect? = null

    init {
        listData = list
        // This uses List equality, which compares element by element. A new list with equal items
        // keeps the earlier selection, while a list that differs resets it to -1.
        if (list != currentList) {
            currentList = list
            currentPosition = -1
        }
    }


    companion object {
        /**
         * Lives in the companion, so the selection is shared by every dialog and adapter and
         * survives between openings on the same list; a dialog on another list starts with
         * nothing selected. A value of -1 means nothing is selected.
         */
        var currentPosition:Int = -1
        /**
         * The list the stored selection belongs to, compared against in init.
         */
        var currentList:List<CommitOrderDetailsBean.CouponListBean>? = null
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setGravity(Gravity.BOTTOM)
        setCanceledBack(true)//返回键是否可取消
        setCanceledOnTouchOutside(true)//触摸dialog之外的地方是否取消
        setWidth(1f)

        view?.findViewById<ImageView>(R.id.iv_close)!!.setOnClickListener { dismiss() }
        view?.findViewById<RecyclerView>(R.id.rv_yhq_list)!!.run {
            layoutManager = LinearLayoutManager(this@YHQDialog.context)
            val mAdapter = YHQAdapter()
            adapter = mAdapter

            mAdapter.setNewData(listData)
        }

        view?.findViewById<TextView>(R.id.tv_commit)!!.run {
            setOnClickListener {
                // With nothing selected, the callback gets 0 and an empty number. Otherwise, for
                // example, currentPosition 1 sends listData[1].couponValue and
                // listData[1].couponNumber.
                val i = when{
                    currentPosition == -1 -> 0
                    else ->listData[currentPosition].couponValue
                }
                val s = when{
                    currentPosition == -1 -> ""
                    else ->listData[currentPosition].couponNumber
                }

                // The Int callback runs before the String one, and then the dialog closes. With no
                // listener set, tapping does nothing and the dialog stays open.
                if(this@YHQDialog.s != null){
                    this@YHQDialog.s?.onSelectBack(i)
                    this@YHQDialog.s?.onSelectBack(s)
                    dismiss()
                }
            }
        }



    }

    fun setOnSelect(on: onYhqSelect):YHQDialog{
        s = on
        return this
    }








    override fun getLayoutId(): Int {
        return R.layout.dialog_order_youhuiquan
    }


    class YHQAdapter : BaseQuickAdapter<CommitOrderDetailsBean.CouponListBean, BaseViewHolder>(
        R.layout.item_order_yhq
    ) {
        override fun convert(helper: BaseViewHolder, item: CommitOrderDetailsBean.CouponListBean?) {
            // Rows are matched by adapter position, so the icon follows the shared index rather
            // than a particular item.
            when(currentPosition == helper.position){
                true ->helper.getView<ImageView>(R.id.iv_select).setImageResource(R.mipmap.ic_yhq_select)
                false ->helper.getView<ImageView>(R.id.iv_select).setImageResource(R.mipmap.ic_yhq_unselect)
            }

            helper.setText(R.id.tv_youhui_jine,"¥"+item?.couponValue)
                .setText(R.id.tv_yhq_name,item?.getLimitedCategory()?.itemNames?.get(0))
                .setText(R.id.tv_valid_time,"有效期至${item?.validEnd ?: null}")

            // Tapping the selected row clears the selection, and tapping another row moves it
            // there. The whole list is rebound so the old row's icon turns off.
            helper.itemView.setOnClickListener {
                when(currentPosition == helper.position){
                   true -> currentPosition = -1
                   false ->currentPosition = helper.position
                }
                notifyDataSetChanged()
            }
        }
    }

    interface onYhqSelect{
        fun onSelectBack(value:Int?)
        fun onSelectBack(value:String?)
    }





}
