// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): hook through which the app turns custom messages into its own infos and holders; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.base;

import android.view.ViewGroup;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

public interface TUIChatControllerListener {
    List<IBaseAction> onRegisterMoreActions();

    /** A non-null MessageInfo claims the message for this controller. */
    IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage timMessage);

    /** A RecyclerView.ViewHolder for the message type, or null. */
    IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType);

    /** True when this controller drew the item. */
    boolean bindCommonViewHolder(IBaseViewHolder baseViewHolder, IBaseInfo baseInfo, int position);
}
