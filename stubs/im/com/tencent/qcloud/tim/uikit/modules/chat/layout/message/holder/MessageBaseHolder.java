// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): base of the chat rows; builds its views in code inside the given item view (a ViewGroup, emptied first) and shows the time label; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.Date;

public abstract class MessageBaseHolder extends RecyclerView.ViewHolder implements IBaseViewHolder {
    protected MessageListAdapter mAdapter;
    protected final LinearLayout rootView;
    public TextView chatTimeText;

    public MessageBaseHolder(View itemView) {
        super(itemView);
        rootView = new LinearLayout(itemView.getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        if (itemView instanceof ViewGroup) {
            ((ViewGroup) itemView).removeAllViews();
            ((ViewGroup) itemView).addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        chatTimeText = new TextView(itemView.getContext());
        chatTimeText.setGravity(Gravity.CENTER);
        chatTimeText.setTextColor(Color.parseColor("#999999"));
        chatTimeText.setTextSize(12);
        chatTimeText.setPadding(0, dp(6), 0, dp(2));
        rootView.addView(chatTimeText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(MessageListAdapter adapter) { mAdapter = adapter; }

    /** Shows the time above the first row and above rows five minutes or more after the previous one. */
    public void layoutViews(MessageInfo msg, int position) {
        MessageInfo prev = mAdapter == null ? null : mAdapter.getItem(position - 1);
        boolean show = prev == null || msg.getMsgTime() - prev.getMsgTime() >= 300;
        chatTimeText.setVisibility(show ? View.VISIBLE : View.GONE);
        chatTimeText.setText(show ? DateTimeUtil.getTimeFormatText(new Date(msg.getMsgTime() * 1000)) : "");
    }

    protected MessageLayout messageLayout() { return mAdapter == null ? null : mAdapter.getMessageLayout(); }
    protected static int dp(float dp) { return ScreenUtil.getPxByDp(dp); }
}
