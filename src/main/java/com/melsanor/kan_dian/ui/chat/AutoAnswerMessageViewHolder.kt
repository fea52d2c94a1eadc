/*
 * Adds no behaviour of its own and only passes the item view to MessageCustomHolder's constructor.
 */
package com.melsanor.kan_dian.ui.chat

import android.view.View

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder

class AutoAnswerMessageViewHolder(itemView: View) : MessageCustomHolder(itemView)
