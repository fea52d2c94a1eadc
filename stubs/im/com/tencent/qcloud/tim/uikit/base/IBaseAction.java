// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): an extra action a chat controller may register; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.base;

public interface IBaseAction {
}
