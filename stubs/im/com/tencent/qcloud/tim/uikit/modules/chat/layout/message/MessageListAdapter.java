// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): the chat list adapter: row 0 is a header, data rows follow (getItem(position) is data index position - 1); custom types go through the registered chat controllers; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageFileHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageImageHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageTextHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageTipsHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int DATA_CHANGE_TYPE_REFRESH = 0;
    public static final int DATA_CHANGE_TYPE_ADD_BACK = 1;
    public static final int DATA_CHANGE_TYPE_UPDATE = 2;
    public static final int DATA_CHANGE_TYPE_DELETE = 3;
    public static final int DATA_CHANGE_TYPE_ADD_FRONT = 4;
    private static final int TYPE_HEADER = -99;

    private List<MessageInfo> mDataSource = new ArrayList<>();
    private MessageLayout mRecycleView;

    public MessageListAdapter() {
    }

    public void setMessageLayout(MessageLayout layout) { mRecycleView = layout; }
    public MessageLayout getMessageLayout() { return mRecycleView; }

    public void setDataSource(IChatProvider provider) {
        if (provider == null) {
            mDataSource = new ArrayList<>();
        } else {
            mDataSource = provider.getDataSource();
            if (provider instanceof ChatProvider) ((ChatProvider) provider).setAdapter(this);
        }
        notifyDataSourceChanged(DATA_CHANGE_TYPE_REFRESH, getItemCount());
    }

    /** Redraws after a change of the data source; new rows at the end scroll the list to them. */
    public void notifyDataSourceChanged(int type, int value) {
        // Every change type redraws the whole list here, and value is never read. TUIKit's adapter
        // instead notifies just the inserted, changed or removed rows, offset by one for the
        // header row.
        notifyDataSetChanged();
        if (mRecycleView != null && (type == DATA_CHANGE_TYPE_REFRESH || type == DATA_CHANGE_TYPE_ADD_BACK)) mRecycleView.scrollToEnd();
    }

    /** Null for the header (position 0) and out-of-range positions. */
    public MessageInfo getItem(int position) {
        return position <= 0 || position > mDataSource.size() ? null : mDataSource.get(position - 1);
    }

    @Override
    public int getItemCount() { return mDataSource.size() + 1; }

    @Override
    public int getItemViewType(int position) {
        MessageInfo info = getItem(position);
        return info == null ? TYPE_HEADER : info.getMsgType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        for (TUIChatControllerListener l : TUIKitListenerManager.getInstance().getTUIChatListeners()) {
            IBaseViewHolder h = l.createCommonViewHolder(parent, viewType);
            if (h instanceof RecyclerView.ViewHolder) return (RecyclerView.ViewHolder) h;
        }
        FrameLayout item = new FrameLayout(parent.getContext());
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (viewType == TYPE_HEADER) {
            item.setMinimumHeight(ScreenUtil.getPxByDp(8));
            return new RecyclerView.ViewHolder(item) {
            };
        }
        switch (viewType) {
            case MessageInfo.MSG_TYPE_TEXT:
                return new MessageTextHolder(item);
            case MessageInfo.MSG_TYPE_IMAGE:
            case MessageInfo.MSG_TYPE_VIDEO:
                return new MessageImageHolder(item);
            case MessageInfo.MSG_TYPE_FILE:
                return new MessageFileHolder(item);
            default:
                if (viewType >= MessageInfo.MSG_TYPE_TIPS && viewType <= MessageInfo.MSG_STATUS_REVOKE) return new MessageTipsHolder(item);
                return new MessageCustomHolder(item);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessageInfo msg = getItem(position);
        if (msg == null) return;
        if (holder instanceof MessageBaseHolder) {
            ((MessageBaseHolder) holder).setAdapter(this);
            ((MessageBaseHolder) holder).layoutViews(msg, position);
        }
        if (holder instanceof IBaseViewHolder && !isBuiltIn(msg.getMsgType())) {
            for (TUIChatControllerListener l : TUIKitListenerManager.getInstance().getTUIChatListeners()) {
                if (l.bindCommonViewHolder((IBaseViewHolder) holder, msg, position)) break;
            }
        }
    }

    private static boolean isBuiltIn(int type) {
        return type == MessageInfo.MSG_TYPE_TEXT || type == MessageInfo.MSG_TYPE_IMAGE || type == MessageInfo.MSG_TYPE_VIDEO
                || type == MessageInfo.MSG_TYPE_FILE || (type >= MessageInfo.MSG_TYPE_TIPS && type <= MessageInfo.MSG_STATUS_REVOKE);
    }
}
