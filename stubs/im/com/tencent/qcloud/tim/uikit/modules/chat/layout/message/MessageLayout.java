// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): the chat's message list (a RecyclerView) with its drawing properties, item callbacks and the item pop menu (copy, delete, revoke); written for this project from its callers.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * A vertical RecyclerView that holds the drawing settings and callbacks its rows read. Its item
 * menu is the platform PopupMenu, not TUIKit's own pop window, and it has only the fixed copy,
 * delete and revoke entries.
 */
public class MessageLayout extends RecyclerView {
    public interface OnItemLongClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    /** What the pop menu's items do; set by the ChatLayout. */
    public interface OnPopActionClickListener {
        void onCopyClick(int position, MessageInfo msg);

        void onDeleteMessageClick(int position, MessageInfo msg);

        void onRevokeMessageClick(int position, MessageInfo msg);
    }

    private OnItemLongClickListener mOnItemLongClickListener;
    private OnPopActionClickListener mOnPopActionClickListener;
    private Drawable leftBubble;
    private Drawable rightBubble;
    private int avatarRadius = -1;
    private int[] avatarSize;
    private int nameFontSize;
    private int chatContextFontSize;

    public MessageLayout(Context context) { this(context, null); }
    public MessageLayout(Context context, @Nullable AttributeSet attrs) { this(context, attrs, 0); }

    public MessageLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    /** Any adapter can be set; a MessageListAdapter also learns this layout (for its properties and callbacks). */
    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (adapter instanceof MessageListAdapter) ((MessageListAdapter) adapter).setMessageLayout(this);
        super.setAdapter(adapter);
    }

    public void scrollToEnd() {
        if (getAdapter() != null && getAdapter().getItemCount() > 0) scrollToPosition(getAdapter().getItemCount() - 1);
    }

    public void setOnItemClickListener(OnItemLongClickListener listener) { mOnItemLongClickListener = listener; }
    public OnItemLongClickListener getOnItemClickListener() { return mOnItemLongClickListener; }
    public void setPopActionClickListener(OnPopActionClickListener listener) { mOnPopActionClickListener = listener; }

    /** Shows 复制 (text only), 删除 and, for one's own sent message, 撤回 for data index {@code index}. */
    public void showItemPopMenu(final int index, final MessageInfo messageInfo, View view) {
        if (messageInfo == null || view == null) return;
        PopupMenu menu = new PopupMenu(getContext(), view);
        Menu m = menu.getMenu();
        if (messageInfo.getMsgType() == MessageInfo.MSG_TYPE_TEXT) m.add(0, 1, 0, "复制");
        m.add(0, 2, 1, "删除");
        if (messageInfo.isSelf() && messageInfo.getStatus() == MessageInfo.MSG_STATUS_SEND_SUCCESS) m.add(0, 3, 2, "撤回");
        menu.setOnMenuItemClickListener(item -> {
            OnPopActionClickListener l = mOnPopActionClickListener;
            if (l == null) return false;
            if (item.getItemId() == 1) l.onCopyClick(index, messageInfo);
            else if (item.getItemId() == 2) l.onDeleteMessageClick(index, messageInfo);
            else l.onRevokeMessageClick(index, messageInfo);
            return true;
        });
        menu.show();
    }

    public Drawable getLeftBubble() { return leftBubble; }
    public void setLeftBubble(Drawable bubble) { leftBubble = bubble; }
    public Drawable getRightBubble() { return rightBubble; }
    public void setRightBubble(Drawable bubble) { rightBubble = bubble; }
    public int getAvatarRadius() { return avatarRadius; }
    /** In dp. */
    public void setAvatarRadius(int radius) { avatarRadius = radius; }
    public int[] getAvatarSize() { return avatarSize; }
    /** Width and height in dp. */
    public void setAvatarSize(int[] size) { avatarSize = size; }
    public int getNameFontSize() { return nameFontSize; }
    /** In sp. */
    public void setNameFontSize(int size) { nameFontSize = size; }
    public int getChatContextFontSize() { return chatContextFontSize; }
    /** In sp. */
    public void setChatContextFontSize(int size) { chatContextFontSize = size; }
}
