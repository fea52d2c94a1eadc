// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): marker of view holders a chat controller creates; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.base;

public interface IBaseViewHolder {
}
