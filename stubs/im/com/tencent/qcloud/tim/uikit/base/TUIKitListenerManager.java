// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): registry of chat controllers consulted by the message list; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUIKitListenerManager {
    private static final TUIKitListenerManager INSTANCE = new TUIKitListenerManager();
    private final List<TUIChatControllerListener> chatListeners = new CopyOnWriteArrayList<>();

    public static TUIKitListenerManager getInstance() { return INSTANCE; }

    public void addChatListener(TUIChatControllerListener listener) {
        if (listener != null && !chatListeners.contains(listener)) chatListeners.add(listener);
    }

    public void removeChatListener(TUIChatControllerListener listener) { chatListeners.remove(listener); }
    public List<TUIChatControllerListener> getTUIChatListeners() { return chatListeners; }
}
