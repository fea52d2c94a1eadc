// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): a panel that replaces the input's "more" area; it reaches the chat through getChatLayout; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import androidx.fragment.app.Fragment;

import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatLayout;

public class BaseInputFragment extends Fragment {
    private IChatLayout mChatLayout;

    public IChatLayout getChatLayout() { return mChatLayout; }

    public BaseInputFragment setChatLayout(IChatLayout layout) {
        mChatLayout = layout;
        return this;
    }
}
