// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): a text message: msgContentFrame holds a LinearLayout whose first child is the text; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageTextHolder extends MessageContentHolder {
    private final TextView msgBodyText;

    public MessageTextHolder(View itemView) {
        super(itemView);
        LinearLayout wrap = new LinearLayout(itemView.getContext());
        msgBodyText = new TextView(itemView.getContext());
        msgBodyText.setTextColor(Color.BLACK);
        msgBodyText.setMaxWidth(dp(240));
        wrap.addView(msgBodyText);
        msgContentFrame.addView(wrap);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        msgBodyText.setMovementMethod(null);
        msgBodyText.setText(msg.getExtra() == null ? "" : msg.getExtra().toString());
        msgBodyText.setTextSize(contentFontSize());
    }
}
