// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): a file message: name, size and a status line whose id is the app's R.id.file_status_tv; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.Color;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

/**
 * A file row that shows the name, the size and a status line picked from the message status; in
 * this stub, tapping the row neither downloads nor opens the file, unlike TUIKit's file row.
 */
public class MessageFileHolder extends MessageContentHolder {
    private final TextView fileNameText;
    private final TextView fileSizeText;
    private final TextView fileStatusText;

    public MessageFileHolder(View itemView) {
        super(itemView);
        LinearLayout box = new LinearLayout(itemView.getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        fileNameText = new TextView(itemView.getContext());
        fileNameText.setTextColor(Color.BLACK);
        fileNameText.setMaxWidth(dp(200));
        fileSizeText = new TextView(itemView.getContext());
        fileStatusText = new TextView(itemView.getContext());
        fileStatusText.setId(ScreenUtil.idOf(itemView.getContext(), "file_status_tv"));
        box.addView(fileNameText);
        box.addView(fileSizeText);
        box.addView(fileStatusText);
        msgContentFrame.addView(box);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        V2TIMFileElem f = msg.getTimMessage() == null ? null : msg.getTimMessage().getFileElem();
        fileNameText.setText(f == null ? "" : f.getFileName());
        fileSizeText.setText(f == null ? "" : Formatter.formatFileSize(itemView.getContext(), f.getFileSize()));
        String status;
        switch (msg.getStatus()) {
            case MessageInfo.MSG_STATUS_SENDING: status = "发送中"; break;
            case MessageInfo.MSG_STATUS_SEND_FAIL: status = "发送失败"; break;
            case MessageInfo.MSG_STATUS_DOWNLOADING: status = "下载中..."; break;
            case MessageInfo.MSG_STATUS_UN_DOWNLOAD: status = "未下载"; break;
            case MessageInfo.MSG_STATUS_DOWNLOADED: status = "已下载"; break;
            default: status = msg.isSelf() ? "已发送" : "";
        }
        fileStatusText.setText(status);
    }
}
