// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): an image or video message: the picture (video: its snapshot with a play mark) from the local path; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.io.File;

public class MessageImageHolder extends MessageContentHolder {
    private final ImageView contentImage;
    private final TextView videoPlayBtn;

    public MessageImageHolder(View itemView) {
        super(itemView);
        contentImage = new ImageView(itemView.getContext());
        contentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayBtn = new TextView(itemView.getContext());
        videoPlayBtn.setText("▶");
        videoPlayBtn.setTextColor(Color.WHITE);
        videoPlayBtn.setTextSize(28);
        msgContentFrame.addView(contentImage);
        msgContentFrame.addView(videoPlayBtn, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        int w = msg.getImgWidth(), h = msg.getImgHeight(), max = dp(150);
        if (w <= 0 || h <= 0) w = h = max;
        float scale = Math.min(1f, (float) max / Math.max(w, h));
        contentImage.setLayoutParams(new FrameLayout.LayoutParams(Math.max(dp(40), (int) (w * scale)), Math.max(dp(40), (int) (h * scale))));
        videoPlayBtn.setVisibility(msg.getMsgType() == MessageInfo.MSG_TYPE_VIDEO ? View.VISIBLE : View.GONE);
        if (msg.getDataPath() != null) Glide.with(contentImage).load(new File(msg.getDataPath())).into(contentImage);
        else contentImage.setImageDrawable(null);
    }
}
