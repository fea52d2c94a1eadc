/*
 * Contract for registering and removing state objects by name and for looking up the view for a
 * given state name.
 */
package com.melsanor.comm_core.statemanager.loader;

import android.view.View;

import com.melsanor.comm_core.statemanager.state.IState;

public interface StateLoader {

	/**
	 * 添加一个状态
	 */
	boolean addState(IState state);

	/**
	 * 移除一个状态
	 *
	 * @return 是否成功移除
	 */
	boolean removeState(String stateName);

	/**
	 * 获得状态视图
	 */
	View getStateView(String state);

}
