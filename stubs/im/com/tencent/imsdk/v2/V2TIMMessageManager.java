// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2): creates, sends, lists, marks read, revokes and deletes messages in the in-process cloud (sendMessage has the reduced form the kit uses: no priority or push options); written for this project from its callers.
package com.tencent.imsdk.v2;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In the real SDK this class is abstract and is obtained from V2TIMManager.getMessageManager();
 * this stub is a concrete class with its own package-private singleton.
 */
public class V2TIMMessageManager {
    static final V2TIMMessageManager INSTANCE = new V2TIMMessageManager();

    final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) { listeners.remove(listener); }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage m = ImCloud.get().newMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT);
        m.textElem = new V2TIMTextElem();
        m.textElem.text = text == null ? "" : text;
        return m;
    }

    public V2TIMMessage createTextAtMessage(String text, List<String> atUserList) {
        V2TIMMessage m = createTextMessage(text);
        if (atUserList != null) m.groupAtUserList.addAll(atUserList);
        return m;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage m = ImCloud.get().newMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM);
        m.customElem = new V2TIMCustomElem();
        m.customElem.data = data == null ? new byte[0] : data;
        return m;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage m = ImCloud.get().newMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE);
        m.imageElem = new V2TIMImageElem();
        m.imageElem.path = imagePath;
        return m;
    }

    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        V2TIMMessage m = ImCloud.get().newMessage(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO);
        m.videoElem = new V2TIMVideoElem();
        m.videoElem.videoPath = videoFilePath;
        m.videoElem.snapshotPath = snapshotPath;
        m.videoElem.duration = duration;
        return m;
    }

    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        V2TIMMessage m = ImCloud.get().newMessage(V2TIMMessage.V2TIM_ELEM_TYPE_FILE);
        m.fileElem = new V2TIMFileElem();
        m.fileElem.path = filePath;
        m.fileElem.fileName = fileName;
        m.fileElem.fileSize = filePath == null ? 0 : new File(filePath).length();
        return m;
    }

    /** Sends as the logged-in user to {@code receiver} (C2C) or {@code groupID}; returns the msgID. */
    public String sendMessage(final V2TIMMessage message, String receiver, String groupID, final V2TIMValueCallback<V2TIMMessage> callback) {
        // The real sendMessage takes a V2TIMSendCallback, which also reports upload progress; this
        // one takes a V2TIMValueCallback, so callers get only the final success or error.
        String me = V2TIMManager.getInstance().getLoginUser();
        if (message == null) {
            ImCloud.fail(callback, 6017, "message is null");
            return null;
        }
        if (me == null) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            ImCloud.fail(callback, 6014, "not logged in");
            return message.msgID;
        }
        int code = ImCloud.get().send(message, me, receiver, groupID);
        if (code == 0) ImCloud.done(callback, message);
        else ImCloud.fail(callback, code, ImCloud.describe(code));
        return message.msgID;
    }

    /** Up to {@code count} messages older than {@code lastMsg} (all when null), newest first. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(ImCloud.conversationKey(userID, false), count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(ImCloud.conversationKey(groupID, true), count, lastMsg, callback);
    }

    private void history(String key, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            ImCloud.fail(callback, 6014, "not logged in");
            return;
        }
        List<V2TIMMessage> list = ImCloud.get().history(key, me, count, lastMsg);
        if (list == null) ImCloud.fail(callback, 10007, ImCloud.describe(10007));
        else ImCloud.done(callback, list);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        markRead(ImCloud.conversationKey(userID, false), callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markRead(ImCloud.conversationKey(groupID, true), callback);
    }

    private void markRead(String key, V2TIMCallback callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) ImCloud.fail(callback, 6014, "not logged in");
        else if (ImCloud.get().markRead(key, me)) ImCloud.ok(callback);
        else ImCloud.fail(callback, 6017, "no such conversation");
    }

    /** Deletes the messages from the cloud's store; 10030: one is not there. */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            ImCloud.fail(callback, 6014, "not logged in");
            return;
        }
        int code = 0;
        for (V2TIMMessage m : messages) if (!ImCloud.get().delete(m.msgID, me)) code = 10030;
        if (code == 0) ImCloud.ok(callback);
        else ImCloud.fail(callback, code, ImCloud.describe(code));
    }

    /** Only the sender may revoke, within two minutes (20016 for C2C, 10031 for groups); 10030: no such message. */
    public void revokeMessage(V2TIMMessage msg, V2TIMCallback callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            ImCloud.fail(callback, 6014, "not logged in");
            return;
        }
        int code = ImCloud.get().revoke(msg == null ? null : msg.msgID, me);
        if (code == 0) ImCloud.ok(callback);
        else ImCloud.fail(callback, code, ImCloud.describe(code));
    }
}
