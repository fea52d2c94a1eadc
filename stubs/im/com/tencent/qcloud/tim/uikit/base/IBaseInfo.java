// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): marker of message infos a chat controller creates; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.base;

public interface IBaseInfo {
}
