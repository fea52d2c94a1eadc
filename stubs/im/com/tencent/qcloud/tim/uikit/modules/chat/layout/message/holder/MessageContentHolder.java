// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): a message row: avatars, sender name, bubble (msgContentFrame), sending progress, failure mark and read label; long press and avatar taps go to the MessageLayout's listener; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.component.gatherimage.UserIconView;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public abstract class MessageContentHolder extends MessageBaseHolder {
    public UserIconView leftUserIcon;
    public UserIconView rightUserIcon;
    public TextView usernameText;
    public LinearLayout msgContentLinear;
    public FrameLayout msgContentFrame;
    public ProgressBar sendingProgress;
    public TextView statusText;
    public TextView isReadText;
    private final LinearLayout column;

    public MessageContentHolder(View itemView) {
        super(itemView);
        android.content.Context c = itemView.getContext();
        LinearLayout row = new LinearLayout(c);
        row.setPadding(dp(10), dp(6), dp(10), dp(6));
        leftUserIcon = new UserIconView(c);
        rightUserIcon = new UserIconView(c);
        column = new LinearLayout(c);
        column.setOrientation(LinearLayout.VERTICAL);
        usernameText = new TextView(c);
        usernameText.setTextColor(Color.parseColor("#999999"));
        msgContentLinear = new LinearLayout(c);
        msgContentLinear.setGravity(Gravity.CENTER_VERTICAL);
        isReadText = new TextView(c);
        isReadText.setTextSize(12);
        isReadText.setPadding(0, 0, dp(6), 0);
        statusText = new TextView(c);
        statusText.setText("!");
        statusText.setTextColor(Color.RED);
        statusText.setPadding(0, 0, dp(6), 0);
        sendingProgress = new ProgressBar(c);
        msgContentFrame = new FrameLayout(c);
        msgContentLinear.addView(isReadText);
        msgContentLinear.addView(statusText);
        msgContentLinear.addView(sendingProgress, new LinearLayout.LayoutParams(dp(16), dp(16)));
        msgContentLinear.addView(msgContentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(usernameText);
        column.addView(msgContentLinear);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        lp.leftMargin = lp.rightMargin = dp(8);
        row.addView(leftUserIcon);
        row.addView(column, lp);
        row.addView(rightUserIcon);
        rootView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void layoutViews(final MessageInfo msg, int position) {
        super.layoutViews(msg, position);
        final MessageLayout layout = messageLayout();
        boolean self = msg.isSelf();
        int[] size = layout != null && layout.getAvatarSize() != null && layout.getAvatarSize().length == 2 ? layout.getAvatarSize() : new int[]{40, 40};
        int radius = dp(layout != null && layout.getAvatarRadius() >= 0 ? layout.getAvatarRadius() : 4);
        String face = msg.getTimMessage() == null ? null : msg.getTimMessage().getFaceUrl();
        for (UserIconView icon : new UserIconView[]{leftUserIcon, rightUserIcon}) {
            icon.setLayoutParams(new LinearLayout.LayoutParams(dp(size[0]), dp(size[1])));
            icon.setRadius(radius);
            icon.setIconUrl(face);
            icon.setOnClickListener(v -> {
                if (layout != null && layout.getOnItemClickListener() != null)
                    layout.getOnItemClickListener().onUserIconClick(v, getAdapterPosition(), msg);
            });
        }
        leftUserIcon.setVisibility(self ? View.GONE : View.VISIBLE);
        rightUserIcon.setVisibility(self ? View.VISIBLE : View.GONE);
        column.setGravity(self ? Gravity.END : Gravity.START);
        msgContentLinear.setGravity((self ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);

        usernameText.setVisibility(msg.isGroup() && !self ? View.VISIBLE : View.GONE);
        String nick = msg.getTimMessage() == null ? null : msg.getTimMessage().getNickName();
        usernameText.setText(nick == null || nick.isEmpty() ? msg.getFromUser() : nick);
        usernameText.setTextSize(layout != null && layout.getNameFontSize() > 0 ? layout.getNameFontSize() : 12);

        Drawable bubble = layout == null ? null : self ? layout.getRightBubble() : layout.getLeftBubble();
        if (bubble != null && bubble.getConstantState() != null) bubble = bubble.getConstantState().newDrawable();
        if (bubble == null) {
            GradientDrawable g = new GradientDrawable();
            g.setColor(Color.parseColor(self ? "#A8E27E" : "#FFFFFF"));
            g.setCornerRadius(dp(6));
            bubble = g;
        }
        msgContentFrame.setBackground(bubble);
        msgContentFrame.setPadding(dp(10), dp(8), dp(10), dp(8));
        msgContentFrame.setOnLongClickListener(v -> {
            if (layout != null && layout.getOnItemClickListener() != null)
                layout.getOnItemClickListener().onMessageLongClick(v, getAdapterPosition(), msg);
            return true;
        });

        int status = msg.getStatus();
        sendingProgress.setVisibility(self && status == MessageInfo.MSG_STATUS_SENDING ? View.VISIBLE : View.GONE);
        statusText.setVisibility(self && status == MessageInfo.MSG_STATUS_SEND_FAIL ? View.VISIBLE : View.GONE);
        isReadText.setVisibility(self && !msg.isGroup() && status == MessageInfo.MSG_STATUS_SEND_SUCCESS ? View.VISIBLE : View.GONE);
        isReadText.setText(msg.isPeerRead() ? "已读" : "未读");
        layoutVariableViews(msg, position);
    }

    /** Fills msgContentFrame for the message kind. */
    public abstract void layoutVariableViews(MessageInfo msg, int position);

    protected int contentFontSize() {
        MessageLayout layout = messageLayout();
        return layout != null && layout.getChatContextFontSize() > 0 ? layout.getChatContextFontSize() : 15;
    }
}
