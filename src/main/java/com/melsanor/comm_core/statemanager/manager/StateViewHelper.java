/*
 * Shows or hides a state's view inside a container, creating the view lazily on first show and
 * forwarding resume and pause calls to the state.
 */
package com.melsanor.comm_core.statemanager.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melsanor.comm_core.statemanager.state.IState;

public class StateViewHelper {

	public static boolean showStater(Context context, ViewGroup container, IState stater) {
		if (stater != null && container != null) {
			View statView = stater.getView();
			if (statView == null) {
				stater.onStateCreate(context, container);
				statView = stater.getView();
				// Returns false when the state still has no view after onStateCreate.
				if (statView == null) return false;
			}
			// The state view gets params of its own that fill the container; the container keeps its size.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// A view already attached to some other parent is not added here, yet it is still made
			// visible and resumed.
			if (container.indexOfChild(statView) < 0 && statView.getParent() == null) {//如果父View已经含有这个View，不进行添加
				container.addView(statView, params);
			}
			stater.getView().setVisibility(View.VISIBLE);
			stater.onStateResume();
			return true;
		}
		return false;
	}

	public static boolean hideStater(IState stater) {
		if (stater != null && stater.getView() != null) {
			stater.getView().setVisibility(View.GONE);
			stater.onStatePause();
			return true;
		}
		return false;
	}
}
