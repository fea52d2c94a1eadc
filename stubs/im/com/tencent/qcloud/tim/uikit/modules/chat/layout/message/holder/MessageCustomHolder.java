// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): a custom message row; a chat controller or draw listener puts its view in through addMessageContentView, otherwise the message's label shows; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageCustomHolder extends MessageContentHolder implements ICustomMessageViewGroup {
    public MessageCustomHolder(View itemView) { super(itemView); }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        TextView label = new TextView(itemView.getContext());
        label.setTextColor(Color.BLACK);
        label.setText(msg.getExtra() == null ? "" : msg.getExtra().toString());
        addMessageContentView(label);
    }

    @Override
    public void addMessageContentView(View view) {
        msgContentFrame.removeAllViews();
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        msgContentFrame.addView(view);
    }
}
