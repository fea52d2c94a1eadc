/*
 * Starts the download list screen with the module name and round id stored under the keys it reads
 * for its title and query.
 */
@file:JvmName("DownloadModuleClaListActivityKt")
package com.melsanor.kan_dian.ui.download

import android.content.Context
import android.content.Intent

fun openDownloadModuleClaListAct(context: Context, moduleName: String, roundId:Int) {
    val intent = Intent(context, DownloadModuleClaListActivity::class.java)
    intent.putExtra(DownloadModuleClaListActivity.ModuleName, moduleName)
    intent.putExtra(DownloadModuleClaListActivity.RoundId, roundId)
    context.startActivity(intent)
}
