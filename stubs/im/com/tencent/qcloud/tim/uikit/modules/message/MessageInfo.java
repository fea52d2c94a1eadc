// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): one row of the chat: the IM message plus what the list shows for it; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;

public class MessageInfo implements IBaseInfo {
    public static final int MSG_TYPE_TEXT = 0x00;
    public static final int MSG_TYPE_IMAGE = 0x20;
    public static final int MSG_TYPE_VIDEO = 0x40;
    public static final int MSG_TYPE_FILE = 0x50;
    public static final int MSG_TYPE_CUSTOM = 0x80;
    /** Types from here to MSG_STATUS_REVOKE are drawn as centred tips. */
    public static final int MSG_TYPE_TIPS = 0x100;
    public static final int MSG_STATUS_REVOKE = 0x113;

    public static final int MSG_STATUS_SENDING = 1;
    public static final int MSG_STATUS_SEND_SUCCESS = 2;
    public static final int MSG_STATUS_SEND_FAIL = 3;
    public static final int MSG_STATUS_DOWNLOADING = 4;
    public static final int MSG_STATUS_UN_DOWNLOAD = 5;
    public static final int MSG_STATUS_DOWNLOADED = 6;

    private String id;
    private String fromUser;
    private int msgType;
    private int status;
    private boolean self;
    private boolean group;
    private long msgTime;
    private String dataPath;
    private int imgWidth;
    private int imgHeight;
    private Object extra;
    private V2TIMMessage timMessage;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getFromUser() { return fromUser; }
    public void setFromUser(String fromUser) { this.fromUser = fromUser; }
    public int getMsgType() { return msgType; }
    public void setMsgType(int msgType) { this.msgType = msgType; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public boolean isSelf() { return self; }
    public void setSelf(boolean self) { this.self = self; }
    public boolean isGroup() { return group; }
    public void setGroup(boolean group) { this.group = group; }
    /** Seconds since the epoch. */
    public long getMsgTime() { return msgTime; }
    public void setMsgTime(long msgTime) { this.msgTime = msgTime; }
    public String getDataPath() { return dataPath; }
    public void setDataPath(String dataPath) { this.dataPath = dataPath; }
    public int getImgWidth() { return imgWidth; }
    public int getImgHeight() { return imgHeight; }

    public void setImgSize(int width, int height) {
        imgWidth = width;
        imgHeight = height;
    }

    /** Text shown for the message (its text, or a label such as "[图片]"). */
    public Object getExtra() { return extra; }
    public void setExtra(Object extra) { this.extra = extra; }
    public V2TIMMessage getTimMessage() { return timMessage; }
    public void setTimMessage(V2TIMMessage timMessage) { this.timMessage = timMessage; }
    public boolean isPeerRead() { return timMessage != null && timMessage.isPeerRead(); }
}
