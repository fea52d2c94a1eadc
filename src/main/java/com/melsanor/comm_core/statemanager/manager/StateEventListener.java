package com.melsanor.comm_core.statemanager.manager;

import android.view.View;

/**
 * 状态事件监听
 */
public interface StateEventListener {

	/**
	 * 根据状态名回调状态
	 *
	 * @param stateName   状态名
	 * @param contentView 内容视图
	 */
	void onEventListener(String stateName, View contentView);
}
