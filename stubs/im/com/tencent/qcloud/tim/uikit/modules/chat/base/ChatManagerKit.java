// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): one chat's traffic: loads its history, sends (the row shows at once, then its result), takes in new and revoked messages while started, marks the chat read; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatManagerKit extends V2TIMAdvancedMsgListener {
    private static final String TAG = "ChatManagerKit";
    /** Messages loaded when the chat opens. */
    public static final int MSG_PAGE_COUNT = 100;

    protected ChatInfo mCurrentChatInfo;
    protected ChatProvider mCurrentProvider = new ChatProvider();

    public void setCurrentChatInfo(ChatInfo info) {
        mCurrentChatInfo = info;
        mCurrentProvider = new ChatProvider();
    }

    protected boolean isGroup() {
        return mCurrentChatInfo != null && mCurrentChatInfo.getType() == V2TIMConversation.V2TIM_GROUP;
    }

    /** Starts taking in this chat's new and revoked messages. */
    public void start() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(this);
    }

    public void destroy() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(this);
    }

    /** Loads the latest messages; onSuccess gets the provider. */
    public void loadChatMessages(final IUIKitCallBack callBack) {
        if (mCurrentChatInfo == null) return;
        final ChatProvider provider = mCurrentProvider;
        V2TIMValueCallback<List<V2TIMMessage>> cb = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> msgs) {
                List<MessageInfo> infos = new ArrayList<>();
                for (int i = msgs.size() - 1; i >= 0; i--) {
                    MessageInfo info = MessageInfoUtil.TIMMessage2MessageInfo(msgs.get(i));
                    if (info != null && provider.indexOf(info.getId()) < 0) infos.add(info);
                }
                provider.addMessageList(infos, true);
                markRead();
                if (callBack != null) callBack.onSuccess(provider);
            }

            @Override
            public void onError(int code, String desc) {
                if (callBack != null) callBack.onError(TAG, code, desc);
            }
        };
        if (isGroup()) V2TIMManager.getMessageManager().getGroupHistoryMessageList(mCurrentChatInfo.getId(), MSG_PAGE_COUNT, null, cb);
        else V2TIMManager.getMessageManager().getC2CHistoryMessageList(mCurrentChatInfo.getId(), MSG_PAGE_COUNT, null, cb);
    }

    public void sendMessage(final MessageInfo message, boolean retry, final IUIKitCallBack callBack) {
        if (message == null || message.getTimMessage() == null || mCurrentChatInfo == null) {
            if (callBack != null) callBack.onError(TAG, 6017, "invalid message");
            return;
        }
        message.setSelf(true);
        message.setGroup(isGroup());
        message.setFromUser(V2TIMManager.getInstance().getLoginUser());
        message.setStatus(MessageInfo.MSG_STATUS_SENDING);
        final ChatProvider provider = mCurrentProvider;
        if (retry) provider.updateMessageInfo(message);
        else provider.addMessageInfo(message);
        String id = mCurrentChatInfo.getId();
        V2TIMManager.getMessageManager().sendMessage(message.getTimMessage(), isGroup() ? null : id, isGroup() ? id : null, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage m) {
                message.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                message.setMsgTime(m.getTimestamp());
                provider.updateMessageInfo(message);
                if (callBack != null) callBack.onSuccess(message);
            }

            @Override
            public void onError(int code, String desc) {
                message.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                provider.updateMessageInfo(message);
                if (callBack != null) callBack.onError(TAG, code, desc);
            }
        });
    }

    /** The row changes to a revoke tip when the cloud reports the revoke. */
    public void revokeMessage(int position, MessageInfo message, final IUIKitCallBack callBack) {
        V2TIMManager.getMessageManager().revokeMessage(message.getTimMessage(), new com.tencent.imsdk.v2.V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callBack != null) callBack.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                if (callBack != null) callBack.onError(TAG, code, desc);
            }
        });
    }

    /** Removes the row from this view and the message from the cloud. */
    public void deleteMessage(int position, MessageInfo message) {
        mCurrentProvider.remove(mCurrentProvider.indexOf(message.getId()));
        V2TIMManager.getMessageManager().deleteMessages(Collections.singletonList(message.getTimMessage()), null);
    }

    /** Makes sure the mentioned message is among the loaded rows, then calls back with the provider. */
    public void getAtInfoChatMessages(long atInfoMsgSeq, V2TIMMessage lastMessage, IUIKitCallBack callBack) {
        // Both arguments are ignored and nothing is loaded: the callback gets the provider at
        // once, holding only the rows already there. TUIKit's version instead pages in history
        // until the mentioned message is among the loaded rows.
        if (callBack != null) callBack.onSuccess(mCurrentProvider);
    }

    @Override
    public void onRecvNewMessage(V2TIMMessage msg) {
        if (!isMine(msg)) return;
        MessageInfo info = MessageInfoUtil.TIMMessage2MessageInfo(msg);
        if (info == null) return;
        mCurrentProvider.addMessageInfo(info);
        markRead();
    }

    @Override
    public void onRecvMessageRevoked(String msgID) {
        int i = mCurrentProvider.indexOf(msgID);
        if (i < 0) return;
        MessageInfo info = MessageInfoUtil.TIMMessage2MessageInfo(mCurrentProvider.getDataSource().get(i).getTimMessage());
        if (info != null) mCurrentProvider.updateMessageInfo(info);
    }

    private boolean isMine(V2TIMMessage msg) {
        if (mCurrentChatInfo == null || mCurrentChatInfo.getId() == null) return false;
        return mCurrentChatInfo.getId().equals(isGroup() ? msg.getGroupID() : msg.getUserID()) && (isGroup() || msg.getGroupID() == null);
    }

    private void markRead() {
        if (isGroup()) V2TIMManager.getMessageManager().markGroupMessageAsRead(mCurrentChatInfo.getId(), null);
        else V2TIMManager.getMessageManager().markC2CMessageAsRead(mCurrentChatInfo.getId(), null);
    }
}
