// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): the chat view: title bar, @-mention banner, message list and input, built in code; setChatInfo loads the conversation, typed text is sent, the item pop menu copies, deletes or revokes; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

public class ChatLayout extends LinearLayout implements IChatLayout {
    private static final String TAG = "ChatLayout";

    protected MessageListAdapter mAdapter;
    private final TitleBarLayout mTitleBar;
    private final TextView mAtInfoLayout;
    private final MessageLayout mMessageLayout;
    private final InputLayout mInputLayout;
    private ChatInfo mChatInfo;
    private ChatManagerKit mChatManager = new ChatManagerKit();

    public ChatLayout(Context context) { this(context, null); }
    public ChatLayout(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // TUIKit's ChatLayout inflates its title bar, message list and input from a layout
        // resource. This stub builds them in code and passes attrs only to LinearLayout, so no
        // layout attribute meant for the kit takes effect.
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mTitleBar = new TitleBarLayout(context);
        mTitleBar.getLeftTitle().setText("返回");
        mAtInfoLayout = new TextView(context);
        mAtInfoLayout.setBackgroundColor(Color.parseColor("#FFF4D6"));
        mAtInfoLayout.setTextColor(Color.parseColor("#E86A2C"));
        int pad = ScreenUtil.getPxByDp(8);
        mAtInfoLayout.setPadding(pad * 2, pad, pad * 2, pad);
        mAtInfoLayout.setVisibility(GONE);
        mMessageLayout = new MessageLayout(context);
        mInputLayout = new InputLayout(context);
        addView(mTitleBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mAtInfoLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mMessageLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView(mInputLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Gives the message list an adapter if it has none and wires input and pop menu to this layout. */
    public void initDefault() {
        if (mMessageLayout.getAdapter() == null) mMessageLayout.setAdapter(new MessageListAdapter());
        if (mMessageLayout.getAdapter() instanceof MessageListAdapter) mAdapter = (MessageListAdapter) mMessageLayout.getAdapter();
        mInputLayout.setMessageHandler(msg -> sendMessage(msg, false));
        mMessageLayout.setPopActionClickListener(new MessageLayout.OnPopActionClickListener() {
            @Override
            public void onCopyClick(int position, MessageInfo msg) {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null && msg.getExtra() != null) cm.setPrimaryClip(ClipData.newPlainText("message", msg.getExtra().toString()));
            }

            @Override
            public void onDeleteMessageClick(int position, MessageInfo msg) {
                deleteMessage(position, msg);
            }

            @Override
            public void onRevokeMessageClick(int position, MessageInfo msg) {
                revokeMessage(position, msg);
            }
        });
    }

    /** Opens the chat: title, input, and its messages (setDataProvider follows when they are loaded). */
    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        if (chatInfo == null) return;
        mTitleBar.getMiddleTitle().setText(chatInfo.getChatName());
        mInputLayout.setChatInfo(chatInfo);
        mChatManager.destroy();
        // TUIKit picks the C2CChatManagerKit or GroupChatManagerKit singleton by chat type. This
        // stub destroys the previous manager and makes a fresh ChatManagerKit for every chat,
        // whatever its type.
        mChatManager = new ChatManagerKit();
        mChatManager.setCurrentChatInfo(chatInfo);
        // listens before loading, so a message sent while the chat opens (the greeting) is not missed
        mChatManager.start();
        mChatManager.loadChatMessages(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                setDataProvider((ChatProvider) data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastShortMessage("加载消息失败 " + errCode);
            }
        });
    }

    @Override
    public ChatInfo getChatInfo() { return mChatInfo; }

    public void setDataProvider(IChatProvider provider) {
        if (mAdapter == null && mMessageLayout.getAdapter() instanceof MessageListAdapter) mAdapter = (MessageListAdapter) mMessageLayout.getAdapter();
        if (mAdapter != null) mAdapter.setDataSource(provider);
    }

    @Override
    public void sendMessage(MessageInfo msg, boolean retry) {
        mChatManager.sendMessage(msg, retry, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                scrollToEnd();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastLongMessage("发送失败 " + errCode);
            }
        });
    }

    public void revokeMessage(int position, MessageInfo msg) {
        mChatManager.revokeMessage(position, msg, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastLongMessage("撤回失败 " + errCode);
            }
        });
    }

    public void deleteMessage(int position, MessageInfo msg) { mChatManager.deleteMessage(position, msg); }
    public void scrollToEnd() { mMessageLayout.scrollToEnd(); }
    public TitleBarLayout getTitleBar() { return mTitleBar; }
    public TextView getAtInfoLayout() { return mAtInfoLayout; }
    public MessageLayout getMessageLayout() { return mMessageLayout; }

    @Override
    public InputLayout getInputLayout() { return mInputLayout; }
    public ChatManagerKit getChatManager() { return mChatManager; }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mChatInfo != null) mChatManager.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        mChatManager.destroy();
        super.onDetachedFromWindow();
    }
}
