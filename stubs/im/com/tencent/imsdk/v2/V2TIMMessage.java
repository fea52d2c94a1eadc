// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2): a message; the stored copy in the in-process cloud is the one handed out, so revokes show everywhere; written for this project from its callers.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessage {
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_HAS_DELETED = 4;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;

    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;

    String msgID;
    long seq;
    long timestamp;
    String sender;
    String nickName;
    String faceUrl;
    /** C2C receiver; null in groups. */
    String receiver;
    String groupID;
    int status = V2TIM_MSG_STATUS_SENDING;
    int elemType;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;
    V2TIMImageElem imageElem;
    V2TIMVideoElem videoElem;
    V2TIMFileElem fileElem;
    V2TIMGroupTipsElem groupTipsElem;
    List<String> groupAtUserList = new ArrayList<>();

    public String getMsgID() { return msgID; }
    public long getSeq() { return seq; }
    /** Seconds since the epoch. */
    public long getTimestamp() { return timestamp; }
    public String getSender() { return sender; }
    public String getNickName() { return nickName; }
    public String getFaceUrl() { return faceUrl; }

    /** For C2C messages the other party as seen by the logged-in user; empty for group messages. */
    public String getUserID() {
        if (groupID != null) return "";
        String me = V2TIMManager.getInstance().getLoginUser();
        return sender != null && sender.equals(me) ? receiver : sender;
    }

    public String getGroupID() { return groupID; }

    public boolean isSelf() {
        String me = V2TIMManager.getInstance().getLoginUser();
        return sender == null || sender.equals(me);
    }

    /** For a C2C message the logged-in user sent: whether the receiver has read it. */
    public boolean isPeerRead() { return ImCloud.get().isPeerRead(this); }
    public int getStatus() { return status; }
    public int getElemType() { return elemType; }
    public V2TIMTextElem getTextElem() { return textElem; }
    public V2TIMCustomElem getCustomElem() { return customElem; }
    public V2TIMImageElem getImageElem() { return imageElem; }
    public V2TIMVideoElem getVideoElem() { return videoElem; }
    public V2TIMFileElem getFileElem() { return fileElem; }
    public V2TIMGroupTipsElem getGroupTipsElem() { return groupTipsElem; }
    public List<String> getGroupAtUserList() { return groupAtUserList; }
}
