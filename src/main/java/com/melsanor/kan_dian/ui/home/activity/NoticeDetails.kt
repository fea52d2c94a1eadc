/*
 * Starts NoticeActivity and hands it the notice as an Intent extra under the key
 * NoticeActivity.Data.
 */
package com.melsanor.kan_dian.ui.home.activity

import android.content.Context
import android.content.Intent
import com.melsanor.kan_dian.entity.NoticeInfo

/** Opens a notice's details. */
fun openNoticeDetailsAct(context: Context, notice: NoticeInfo) {
    context.startActivity(Intent(context, NoticeActivity::class.java).putExtra(NoticeActivity.Data, notice))
}
