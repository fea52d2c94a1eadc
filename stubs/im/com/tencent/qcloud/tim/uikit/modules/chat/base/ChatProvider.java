// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): the open chat's rows; every change tells the adapter through notifyDataSourceChanged; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatProvider implements IChatProvider {
    private final ArrayList<MessageInfo> mDataSource = new ArrayList<>();
    private MessageListAdapter mAdapter;

    @Override
    public List<MessageInfo> getDataSource() { return mDataSource; }
    public void setAdapter(MessageListAdapter adapter) { mAdapter = adapter; }

    /** Older messages go in front, newer ones at the end. */
    public void addMessageList(List<MessageInfo> msgs, boolean front) {
        if (front) mDataSource.addAll(0, msgs);
        else mDataSource.addAll(msgs);
        notify(front ? MessageListAdapter.DATA_CHANGE_TYPE_ADD_FRONT : MessageListAdapter.DATA_CHANGE_TYPE_ADD_BACK, msgs.size());
    }

    /** Appends, or replaces the row with the same id. */
    public void addMessageInfo(MessageInfo msg) {
        if (msg == null || updateMessageInfo(msg)) return;
        mDataSource.add(msg);
        notify(MessageListAdapter.DATA_CHANGE_TYPE_ADD_BACK, 1);
    }

    public boolean updateMessageInfo(MessageInfo msg) {
        int i = indexOf(msg.getId());
        if (i < 0) return false;
        mDataSource.set(i, msg);
        notify(MessageListAdapter.DATA_CHANGE_TYPE_UPDATE, i);
        return true;
    }

    public void remove(int index) {
        if (index < 0 || index >= mDataSource.size()) return;
        mDataSource.remove(index);
        notify(MessageListAdapter.DATA_CHANGE_TYPE_DELETE, index);
    }

    public int indexOf(String msgID) {
        for (int i = 0; i < mDataSource.size(); i++) if (mDataSource.get(i).getId() != null && mDataSource.get(i).getId().equals(msgID)) return i;
        return -1;
    }

    private void notify(int type, int value) {
        if (mAdapter != null) mAdapter.notifyDataSourceChanged(type, value);
    }
}
