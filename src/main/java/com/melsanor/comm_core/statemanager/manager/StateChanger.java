package com.melsanor.comm_core.statemanager.manager;

import com.melsanor.comm_core.statemanager.state.StateProperty;

/**
 * Switches the visible state by object or by name; both report success. getState is null until a
 * state is shown.
 */
public interface StateChanger {

	/**
	 * 显示某个状态
	 *
	 * @return 是否成功
	 */
	public boolean showState(StateProperty state);


	/**
	 * 显示某个状态
	 *
	 * @param stateName 状态的name
	 * @return 是否成功
	 */
	public boolean showState(String stateName);


	/**
	 * 获取当前状态name,如果没有就返回null
	 *
	 * @return 当前状态name,如果没有就返回null
	 */
	public String getState();

	/**
	 * 设置状态监听器
	 */
	public void setStateEventListener(StateEventListener listener);

}
