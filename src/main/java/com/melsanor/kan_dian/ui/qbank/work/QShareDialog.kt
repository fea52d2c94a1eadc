/*
 * Bottom sheet offering two share targets. It reports the user's choice to the onQShare callback
 * supplied by the caller.
 */
package com.melsanor.kan_dian.ui.qbank.work

import android.content.Context
import android.view.View
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.melsanor.kan_dian.R

class QShareDialog(context: Context, var block: onQShare) : BottomSheetDialog(context), View.OnClickListener {
    interface onQShare {
        fun onWeixin()
        fun onPyq()
    }

    init {
        setContentView(R.layout.dialog_q_share)
        findViewById<TextView>(R.id.iv_share_weixin).setOnClickListener(this)
        findViewById<TextView>(R.id.iv_share_pyq).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_updata_cancel).setOnClickListener(this)

    }

    /**
     * Matches the clicked view against each share button. Cancel matches neither branch, and every
     * click, cancel included, dismisses the sheet.
     */
    override fun onClick(v: View) {
        when (v) {
            findViewById<TextView>(R.id.iv_share_weixin) -> block.onWeixin()
            findViewById<TextView>(R.id.iv_share_pyq) -> block.onPyq()
        }
        dismiss()
    }
}
