// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): a holder into which a custom message's view is put; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

public interface ICustomMessageViewGroup {
    void addMessageContentView(View view);
}
