// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): builds MessageInfos for sending and turns received IM messages into MessageInfos (custom ones through the registered chat controllers); written for this project from its callers.
package com.tencent.qcloud.tim.uikit.modules.message;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;

import java.io.File;
import java.util.List;

public class MessageInfoUtil {
    public static MessageInfo buildTextMessage(String text) {
        return build(V2TIMManager.getMessageManager().createTextMessage(text), MessageInfo.MSG_TYPE_TEXT, text);
    }

    public static MessageInfo buildTextAtMessage(List<String> atUserList, String text) {
        return build(V2TIMManager.getMessageManager().createTextAtMessage(text, atUserList), MessageInfo.MSG_TYPE_TEXT, text);
    }

    public static MessageInfo buildImageMessage(Uri uri, boolean compressed) {
        String path = FileUtil.getPathFromUri(uri);
        if (path == null) return null;
        MessageInfo info = build(V2TIMManager.getMessageManager().createImageMessage(path), MessageInfo.MSG_TYPE_IMAGE, "[图片]");
        info.setDataPath(path);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        info.setImgSize(o.outWidth, o.outHeight);
        return info;
    }

    public static MessageInfo buildVideoMessage(String imgPath, String videoPath, int width, int height, long duration) {
        MessageInfo info = build(V2TIMManager.getMessageManager().createVideoMessage(videoPath, "mp4", (int) (duration / 1000), imgPath),
                MessageInfo.MSG_TYPE_VIDEO, "[视频]");
        info.setDataPath(imgPath);
        info.setImgSize(width, height);
        return info;
    }

    /** Null when the Uri names no readable file. */
    public static MessageInfo buildFileMessage(Uri uri) {
        String path = FileUtil.getPathFromUri(uri);
        if (path == null || !new File(path).isFile()) return null;
        MessageInfo info = build(V2TIMManager.getMessageManager().createFileMessage(path, new File(path).getName()), MessageInfo.MSG_TYPE_FILE, "[文件]");
        info.setDataPath(path);
        return info;
    }

    private static MessageInfo build(V2TIMMessage m, int type, String extra) {
        MessageInfo info = new MessageInfo();
        info.setTimMessage(m);
        info.setId(m.getMsgID());
        info.setMsgType(type);
        info.setExtra(extra);
        info.setSelf(true);
        info.setFromUser(V2TIMManager.getInstance().getLoginUser());
        info.setMsgTime(System.currentTimeMillis() / 1000);
        info.setStatus(MessageInfo.MSG_STATUS_SENDING);
        return info;
    }

    /** Copies id, sender, time, self/group flags and send status from the IM message; leaves the type alone. */
    public static void setMessageInfoCommonAttributes(MessageInfo info, V2TIMMessage m) {
        info.setTimMessage(m);
        info.setId(m.getMsgID());
        info.setFromUser(m.getSender());
        info.setMsgTime(m.getTimestamp());
        info.setSelf(m.isSelf());
        info.setGroup(m.getGroupID() != null);
        int s = m.getStatus();
        info.setStatus(s == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL ? MessageInfo.MSG_STATUS_SEND_FAIL
                : s == V2TIMMessage.V2TIM_MSG_STATUS_SENDING ? MessageInfo.MSG_STATUS_SENDING : MessageInfo.MSG_STATUS_SEND_SUCCESS);
    }

    /** The row for a received or loaded message, or null for kinds the chat does not show. */
    public static MessageInfo TIMMessage2MessageInfo(V2TIMMessage m) {
        if (m == null || m.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED) return null;
        MessageInfo info = null;
        if (m.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            for (TUIChatControllerListener l : TUIKitListenerManager.getInstance().getTUIChatListeners()) {
                IBaseInfo b = l.createCommonInfoFromTimMessage(m);
                if (b instanceof MessageInfo) {
                    info = (MessageInfo) b;
                    break;
                }
            }
        }
        if (info == null) {
            info = new MessageInfo();
            setMessageInfoCommonAttributes(info, m);
            switch (m.getElemType()) {
                case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                    info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
                    info.setExtra(m.getTextElem().getText());
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                    info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
                    info.setExtra("[自定义消息]");
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                    info.setMsgType(MessageInfo.MSG_TYPE_IMAGE);
                    info.setExtra("[图片]");
                    info.setDataPath(m.getImageElem().getPath());
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                    info.setMsgType(MessageInfo.MSG_TYPE_VIDEO);
                    info.setExtra("[视频]");
                    info.setDataPath(m.getVideoElem().getSnapshotPath());
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_FILE:
                    V2TIMFileElem f = m.getFileElem();
                    info.setMsgType(MessageInfo.MSG_TYPE_FILE);
                    info.setExtra("[文件]");
                    if (m.isSelf()) {
                        info.setDataPath(f.getPath());
                    } else {
                        File local = new File(FileUtil.dir("file"), m.getMsgID() + "_" + f.getFileName());
                        info.setDataPath(local.getAbsolutePath());
                        info.setStatus(local.isFile() ? MessageInfo.MSG_STATUS_DOWNLOADED : MessageInfo.MSG_STATUS_UN_DOWNLOAD);
                    }
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:
                    info.setMsgType(MessageInfo.MSG_TYPE_TIPS);
                    info.setExtra(tipsText(m.getGroupTipsElem()));
                    break;
                default:
                    return null;
            }
        }
        if (m.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
            info.setMsgType(MessageInfo.MSG_STATUS_REVOKE);
            info.setStatus(MessageInfo.MSG_STATUS_REVOKE);
            info.setExtra(m.isSelf() ? "您撤回了一条消息" : info.isGroup() ? "\"" + m.getNickName() + "\"撤回了一条消息" : "对方撤回了一条消息");
        }
        return info;
    }

    private static String tipsText(V2TIMGroupTipsElem e) {
        StringBuilder who = new StringBuilder();
        for (V2TIMGroupMemberInfo i : e.getMemberList()) who.append(who.length() == 0 ? "" : "，").append(i.getNickName());
        if (e.getType() == V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_KICKED) return who + "被踢出群组";
        if (e.getType() != V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_MEMBER_INFO_CHANGE) return "群资料已变更";
        return who + (e.getMemberChangeInfoList().get(0).getMuteTime() > 0 ? "被禁言" : "被取消禁言");
    }
}
