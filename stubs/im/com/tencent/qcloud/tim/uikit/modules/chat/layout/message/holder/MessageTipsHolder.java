// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): a centred tip (group events, revoked messages); the text view is the private field mChatTipsTv, declared here (the app reads it by reflection); written for this project from its callers.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageTipsHolder extends MessageBaseHolder {
    private final TextView mChatTipsTv;

    public MessageTipsHolder(View itemView) {
        super(itemView);
        mChatTipsTv = new TextView(itemView.getContext());
        mChatTipsTv.setGravity(Gravity.CENTER);
        mChatTipsTv.setTextColor(Color.parseColor("#888888"));
        mChatTipsTv.setTextSize(12);
        mChatTipsTv.setPadding(dp(20), dp(4), dp(20), dp(6));
        rootView.addView(mChatTipsTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        super.layoutViews(msg, position);
        mChatTipsTv.setText(msg.getExtra() == null ? "" : msg.getExtra().toString());
    }
}
