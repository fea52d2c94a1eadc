package com.melsanor.comm_core.statemanager.manager;

import android.view.View;
import android.view.ViewGroup;

/**
 * getOverallView is the whole state-switching layout, distinct from the content view set here.
 */
public interface StateViewManager {
	/**
	 * 设置主要的布局
	 *
	 * @param layoutResID 布局资源id
	 */
	public View setContentView(int layoutResID);

	/**
	 * 设置主要的布局
	 *
	 * @param view 布局视图
	 */
	public View setContentView(View view);

	/**
	 * 获取状态切换的整个布局
	 */
	public ViewGroup getOverallView();

	/**
	 * 获取主要的布局
	 */
	public View getContentView();
}
